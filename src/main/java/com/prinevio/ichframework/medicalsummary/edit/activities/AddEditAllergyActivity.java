/*
 * Opens the allergy editor in a dialog-styled activity and picks its fragment from the intent's
 * MIME type field, which also serves as the toolbar title. A type equal, ignoring case, to the
 * allergy string opens the common allergy form. One equal to the allergy history string opens the
 * history list. Any other type opens the same common form through the edit path, seeded with the
 * "editdata" bundle.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add and edit allergies in Medical summary
 */
public class AddEditAllergyActivity extends BaseToolBarActivity {

    /**
     * Fully qualified class name, exposed as a tag constant.
     */
    public static final String ADD_EDIT_ACTIVITY_TAG = AddEditAllergyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        Intent intent = getIntent();
        // intent.getType() must be non-null, because it is dereferenced for the title and again in
        // each comparison below.
        setToolbarTitle(intent.getType());
        if (intent.getType().equalsIgnoreCase(getString(R.string.ms_allergy))) {
            addAllergyFragment();
        } else if(intent.getType().equalsIgnoreCase(getString(R.string.ms_allergy_history))){
            addAllergyHistoryFragment();
        } else {
            editAllergyFragment();
        }
    }

    private void addAllergyFragment() {
        AddAllergyCommonFragment addAllergyCommonFragment = new AddAllergyCommonFragment();
        addAllergyCommonFragment.setArguments(getIntent().getBundleExtra("editdata"));
        addFragment(addAllergyCommonFragment);
    }

    /**
     * Builds the same fragment with the same "editdata" arguments as addAllergyFragment; add and
     * edit differ only in which branch of onCreate reached them.
     */
    private void editAllergyFragment() {
        AddAllergyCommonFragment addAllergyCommonFragment = new AddAllergyCommonFragment();
        addAllergyCommonFragment.setArguments(getIntent().getBundleExtra("editdata"));
        addFragment(addAllergyCommonFragment);
    }

    /**
     * The history fragment is given no arguments from the intent.
     */
    private void addAllergyHistoryFragment(){
        AllergyHistoryCommonFragment allergyHistoryFragment = new AllergyHistoryCommonFragment();
        addFragment(allergyHistoryFragment);
    }
}
