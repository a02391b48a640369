/*
 * Opens the program editor in a dialog-styled activity titled programs. The launching intent's
 * full extras bundle is passed to the fragment as its arguments.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.fragments.ProgramEditFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 *  Edit and delete programs
 */
public class ProgramsActivity extends BaseToolBarActivity {

    /**
     * Holds FamilyHistoryActivity's class name, the same value as
     * FamilyHistoryActivity.EDIT_ACTIVITY_TAG.
     */
    public static final String EDIT_ACTIVITY_TAG = FamilyHistoryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getString(R.string.programs));
        updatePrograms();
    }

    private void updatePrograms() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is added and only the toolbar is shown.
        if (bundle!=null){
            ProgramEditFragment programEditFragment= new ProgramEditFragment();
            programEditFragment.setArguments(bundle);
            addFragment(programEditFragment);
        }


    }
}
