/*
 * Hosts the medication form as a dialog-style screen and opens it in either add or edit mode.
 * onCreate picks the mode from whether the launching intent carries an "id" extra. It then sets
 * the matching toolbar title and adds an AddMedicationContainer fragment, passing the id on in its
 * arguments when editing.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medication.AddMedicationContainer;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity for adding and editing Medication
 */

public class AddMedicationActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog setup is split around super.onCreate: setAsDialog runs before it and
        // setRightToDialog after it.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        // The presence of the "id" key, not its value, selects edit mode; an intent without it
        // opens an empty add form.
        if (getIntent().hasExtra("id")) {
            String id = getIntent().getStringExtra("id");
            setTitle(getResources().getString(R.string.mdcn_editMedication));
            loadEditMedicationFragment(id);
        } else {
            setTitle(getResources().getString(R.string.mdcn_addMedication));
            addFragment();
        }
    }

    private void addFragment() {
        addFragment(new AddMedicationContainer());
    }

    private void loadEditMedicationFragment(String id) {
        // The edit title is applied here as well as by onCreate, so this method also titles the
        // toolbar when used on its own.
        setToolbarTitle(getResources().getString(R.string.mdcn_editMedication));
        Bundle bundle = new Bundle();
        // The fragment reads the record to edit from the "id" argument under the same key the
        // intent used.
        bundle.putString("id", id);
        AddMedicationContainer addMedicationFragment = new AddMedicationContainer();
        addMedicationFragment.setArguments(bundle);
        addFragment(addMedicationFragment);
    }

    /**
     * The title is applied the same way on tablet and phone.
     */
    private void setTitle(String title) {
        if (Utils.isTablet(this)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(title);
        }
    }
}
