/*
 * Opens the pharmacy add or edit form in a dialog-styled activity. Only the "tag" extra and the
 * optional "pharmacyJson" extra are copied into a new argument bundle for the fragment, and the
 * tag doubles as the toolbar title.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.medicalsummary.edit.dialogfragments.PharmacyAddEditDialogFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add or edit a pharmacy
 */
public class AddPharmaciesActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addPharmacyFragment();
    }

    private void addPharmacyFragment() {
        Fragment fragmentDialog = new PharmacyAddEditDialogFragment();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the fragment is added with no arguments and the toolbar title is not
        // set.
        if (bundle != null) {
            String tag = bundle.getString("tag");
            setToolbarTitle(tag);
            Bundle bundle1 = new Bundle();
            bundle1.putString("tag", tag);
            // pharmacyJson is copied only when its key is present, so the fragment's arguments
            // lack the key rather than holding null.
            if (bundle.containsKey("pharmacyJson")) {
                bundle1.putString("pharmacyJson", bundle.getString("pharmacyJson"));
            }
            fragmentDialog.setArguments(bundle1);
        }
        addFragment(fragmentDialog);
    }

}
