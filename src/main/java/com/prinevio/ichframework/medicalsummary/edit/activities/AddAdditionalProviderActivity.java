/*
 * Shows the additional provider editor in a dialog-styled activity. The launching intent's "type"
 * extra picks between an add screen and an edit screen. The chosen fragment is placed through the
 * base activity's addFragment, with a matching toolbar title.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddAdditionalProviderFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.EditAdditionalProviderFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add additional providers in medical summary
 */
public class AddAdditionalProviderActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setAsDialog is called before super.onCreate and setRightToDialog after it, the same
        // order every activity here uses.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        // Both the extras bundle and its "type" string are dereferenced directly, so both must be
        // present. "Edit" is matched case-sensitively, and any other value opens the add screen.
        if (getIntent().getExtras().getString("type").equals("Edit")){
            // In edit mode with no "id" extra, no fragment is added and the dialog has only its
            // toolbar.
            if (getIntent().getExtras().getString("id")!=null){
                addEditAdditionProviderFragment(getIntent().getExtras().getString("id"));
            }
        }else
        addAdditionProviderFragment();
    }

    private void addAdditionProviderFragment() {
        AddAdditionalProviderFragment addAdditionalProviderFragment = new AddAdditionalProviderFragment();
        setToolbarTitle(getString(R.string.add) + " " + getString(R.string.ms_additional_provider));
        addFragment(addAdditionalProviderFragment);
    }

    /**
     * The id reaches the edit fragment only through its newInstance factory.
     */
    private void addEditAdditionProviderFragment(String id){
        EditAdditionalProviderFragment editAdditionalProviderFragment = EditAdditionalProviderFragment.newInstance(id);
        setToolbarTitle(getString(R.string.ms_edit_additional));
        addFragment(editAdditionalProviderFragment);
    }
}
