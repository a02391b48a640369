/*
 * Shows the family history list fragment in a dialog-styled activity. The toolbar is titled with
 * the launching intent's type string, and the fragment receives no arguments from the intent.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.familyhistory.fragments.FamilyHistoryBaseFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Edit and delete family history
 */
public class FamilyHistoryActivity extends BaseToolBarActivity {

    /**
     * Fully qualified class name, exposed as a tag constant.
     */
    public static final String EDIT_ACTIVITY_TAG = FamilyHistoryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        Intent intent = getIntent();
        // The caller supplies the title through the intent's type field rather than an extra.
        setToolbarTitle(intent.getType());
        editFamilyHistoryFragment();
    }

    private void editFamilyHistoryFragment() {
        FamilyHistoryBaseFragment familyHistoryFragmentBase = new FamilyHistoryBaseFragment();
        addFragment(familyHistoryFragmentBase);
    }
}
