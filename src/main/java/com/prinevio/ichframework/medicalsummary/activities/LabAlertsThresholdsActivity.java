/*
 * Shows the alert thresholds of one lab entry inside a dialog-style screen. The LabsModel arrives
 * in the intent extras under "data" and is handed to a LabAlertThresholdsFragment through setData.
 * The activity also acts as the fragment's list-interaction listener.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabAlertThresholdsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity for showing Alert Thresholds in LABs
 */

public class LabAlertsThresholdsActivity extends BaseToolBarActivity implements LabAlertThresholdsFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setTitle(getResources().getString(R.string.alerts_thresholds));
        // With no extras at all, only the title is set and no fragment is added, leaving the
        // screen empty.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // If extras exist but lack "data", this yields null and the fragment receives a null
            // model.
            LabsModel labsModel = (LabsModel) bundle.get("data");
            addFragment(labsModel);
        }
    }

    private void addFragment(LabsModel laasModel) {
        LabAlertThresholdsFragment fragment = new LabAlertThresholdsFragment();
        // The model goes to the fragment through a setter, not through fragment arguments.
        fragment.setData(laasModel);
        addFragment(fragment);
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

    /**
     * List selections reported by the fragment cause no action in this activity.
     */
    @Override
    public void onListFragmentInteraction(LabsModel.AlertThreshholds item) {

    }
}
