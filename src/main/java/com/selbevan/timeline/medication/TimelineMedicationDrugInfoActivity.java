package com.selbevan.timeline.medication;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows a timeline medication's drug information (monograph) and instructions as a dialog; the
 * hosted fragment reads them from this activity's extras.
 */
public class TimelineMedicationDrugInfoActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getIntent().getStringExtra("medName"));
        addFragment(new TimelineMedicationDrugInfoFragment());
    }
}
