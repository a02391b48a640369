/*
 * Opens the add immunization form in a dialog-styled activity. The fragment is built through its
 * newInstance factory with no input from the intent, and the add immunization title and theme
 * color are then set.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddImmunizationFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add and edit Immunization in medical summary
 */
public class AddImmunizationActivity extends BaseToolBarActivity {

    /**
     * Fully qualified class name, exposed as a tag constant.
     */
    public static final String IMMUNIZATION_TAG = AddImmunizationActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addImmunizationFragment();
        setToolbarTitle(getString(R.string.ms_add_immunization));
        setColor(R.color.color_profile_management_theme);
    }

    private void addImmunizationFragment() {
        // No intent extras are read, so every launch gets the same fragment setup whatever the
        // caller passed.
        AddImmunizationFragment addImmunizationFragment = AddImmunizationFragment.newInstance();
        addFragment(addImmunizationFragment);
    }
}
