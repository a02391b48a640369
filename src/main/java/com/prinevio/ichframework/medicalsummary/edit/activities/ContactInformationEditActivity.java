/*
 * Opens the contact information editor in a dialog-styled activity, handing the Contact stored
 * under the "contact" serializable extra to the fragment's factory.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ContactInformationEditFragment;
import com.prinevio.ichframework.medicalsummary.model.Contact;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * edit contact information fragment
 */
public class ContactInformationEditActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addProfileFragment();
        setToolbarTitle(getString(R.string.ms_edit_contact_info));
    }

    private void addProfileFragment() {
        // When the "contact" extra is missing, no fragment is added and the dialog shows only its
        // toolbar with the edit contact title. The extra is read twice, and the cast fails at
        // runtime if another serializable type was stored under this key.
        if (getIntent().getSerializableExtra("contact") != null) {
            ContactInformationEditFragment contactInformationEditFragment = ContactInformationEditFragment.newInstance((Contact) getIntent().getSerializableExtra("contact"));
            addFragment(contactInformationEditFragment);
        }
    }
}
