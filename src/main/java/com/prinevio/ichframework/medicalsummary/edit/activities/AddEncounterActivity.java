/*
 * Shows the encounter fragment in a dialog-styled activity, passing it the launching intent's
 * extras unchanged. It also sets the encounter title and the profile management theme color.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.EncounterBaseFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add and Edit an encounter
 */
public class AddEncounterActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addEnCounterFragment();
        setToolbarTitle(getString(R.string.encounter));
        setColor(R.color.color_profile_management_theme);
    }

    private void addEnCounterFragment() {
        EncounterBaseFragment encounterFragment = new EncounterBaseFragment();
        // If the intent carries no extras, setArguments receives null and the fragment starts
        // without arguments.
        encounterFragment.setArguments(getIntent().getExtras());
        addFragment(encounterFragment);
    }

}
