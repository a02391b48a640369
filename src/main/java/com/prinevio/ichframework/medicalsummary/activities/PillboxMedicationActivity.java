/*
 * Shows the medication pillbox inside the base toolbar activity. The "screenType" extra decides
 * whether the pillbox fragment is loaded. Pressing the toolbar home button returns RESULT_OK to
 * the caller before finishing.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity class for PillBox Screen
 */
public class PillboxMedicationActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which loads the pillbox; any other value leaves the
        // screen without a fragment.
        int screenType = getIntent().getIntExtra("screenType", 0);
        setToolbarTitle(getResources().getString(R.string.mdcn_pillBox));
        callFragment(screenType);
    }

    private void callFragment(int screenType) {
        if(screenType==0) {
            loadFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home sets RESULT_OK with an empty intent and finishes, then still falls through to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();//finishing activity
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadFragment() {
        Bundle bundle = new Bundle();
        // The fragment is told it was opened from the active medication list.
        bundle.putString("isFrom", "active_medication");
        MyMedicationPillboxFragmentNew myMedicationPillboxFragment = new MyMedicationPillboxFragmentNew();
        myMedicationPillboxFragment.setArguments(bundle);
        addFragment(myMedicationPillboxFragment);
    }
}
