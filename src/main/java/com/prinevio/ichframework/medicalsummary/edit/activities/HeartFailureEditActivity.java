/*
 * Opens the heart failure editor in a dialog-styled activity. It reads a HeartFailureresponseModel
 * from the "heartFailure" serializable extra and passes it to the edit fragment's factory.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.HeartFailureEditsFragment;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Heart failure Edit activity
 */
public class HeartFailureEditActivity extends BaseToolBarActivity {

    /**
     * Extra key the caller must use for the heart failure model.
     */
    public static final String HEART_FAILURE_TAG = "heartFailure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addHeartFailureFragment();
        setToolbarTitle(getString(R.string.ms_edit_heart_failure));
    }

    private void addHeartFailureFragment() {
        HeartFailureEditsFragment heartFailureFragment = null;
        // If the extra is absent, the fragment stays null and addFragment below is still called
        // with that null value. The extra is read twice, once to check and once to cast.
        if (getIntent().getSerializableExtra(HEART_FAILURE_TAG) != null) {
            heartFailureFragment = HeartFailureEditsFragment.newInstance((HeartFailureresponseModel) getIntent().getSerializableExtra(HEART_FAILURE_TAG));
        }
        addFragment(heartFailureFragment);
    }
}
