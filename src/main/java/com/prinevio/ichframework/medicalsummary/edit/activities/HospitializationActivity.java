/*
 * Opens the hospitalization editor in a dialog-styled activity. It passes the Hospitalization from
 * the "hospitalization" serializable extra to the edit fragment's factory and sets the edit
 * hospitalization title.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.HospitalizationEditFragment;
import com.prinevio.ichframework.medicalsummary.model.Hospitalization;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hospitalization Details Fragment
 */
public class HospitializationActivity extends BaseToolBarActivity {

    /**
     * Extra key under which callers store the Hospitalization.
     */
    public static final String HOSPITALIZATION_TAG = "hospitalization";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addHospitalizationFragment();
        setToolbarTitle(getString(R.string.ms_edit_hospitalization));
    }

    private void addHospitalizationFragment() {
        HospitalizationEditFragment hospitalizationEditFragment = null;
        // With no such extra, the fragment stays null and addFragment still receives it. The first
        // read only checks presence; the second is cast to Hospitalization.
        if (getIntent().getSerializableExtra(HOSPITALIZATION_TAG) != null) {
            hospitalizationEditFragment = HospitalizationEditFragment.newInstance((Hospitalization) getIntent().getSerializableExtra(HOSPITALIZATION_TAG));
        }
        addFragment(hospitalizationEditFragment);
    }
}
