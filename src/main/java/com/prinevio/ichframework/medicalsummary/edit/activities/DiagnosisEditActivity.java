/*
 * Opens the diagnosis editor in a dialog-styled activity that outside taps do not close. The
 * Diagnosis stored under the "DIAGNOSIS" extra is passed to the detail fragment's factory. The
 * edit diagnosis title is set in onResume, so it is reapplied each time the activity returns to
 * the foreground.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.MedicalDetailsBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 *  edit and in addition to conditions
 */
public class DiagnosisEditActivity extends BaseToolBarActivity {

    /**
     * Intent extra key under which callers store the Diagnosis to edit.
     */
    public static final String DIAGNOIS_TAG = "DIAGNOSIS";
    public static final String ADD_ADDITIONAL_CONDITIONS = "conditions";
    public static final String ADD_PRIMARY_DISEASE_TAG = "addprimary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        // Stops touches outside the dialog window from finishing the activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addPatientFragment();
    }

    public void addPatientFragment() {
        Bundle bundle = getIntent().getExtras();
        MedicalDetailsBaseFragment medicalDetailsBaseFragment = null;
            if (getIntent().getSerializableExtra(DIAGNOIS_TAG) != null) {
                medicalDetailsBaseFragment = MedicalDetailsBaseFragment.newInstance((Diagnosis) getIntent().getSerializableExtra(DIAGNOIS_TAG));
            }
        // Without a diagnosis extra, the fragment stays null and nothing is added.
        if (medicalDetailsBaseFragment != null) {
            addFragment(medicalDetailsBaseFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.ms_edit_diagnosis));
    }
}
