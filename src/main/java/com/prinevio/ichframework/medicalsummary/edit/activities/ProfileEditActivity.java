/*
 * Opens the personal profile editor in a dialog-styled activity, using a container fragment that
 * takes no arguments. The toolbar title is set in onCreate and again in onResume, so it is
 * restored whenever the activity returns to the foreground. The toolbar home item is routed to
 * backHandler, and the base class then handles the same selection.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.EditInformationContainerFragment;
import com.prinevio.ichframework.pharmacy.ui.callback.OnUpdateDataListener;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 *   profile edit fragment
 */
public class ProfileEditActivity extends BaseToolBarActivity {

    public static final String MESSAGE_TAG = "message";
    private OnUpdateDataListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addProfileFragment();
        setToolbarTitle(getString(R.string.ms_edit_personal_profile));
    }

    private void addProfileFragment() {
        EditInformationContainerFragment editInformationContainerFragment = new EditInformationContainerFragment();
        addFragment(editInformationContainerFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The base implementation still runs afterwards, because super's result is returned
            // for every item, including home.
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.ms_edit_personal_profile));
    }
}
