package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.model.VitalThreshold;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;

import org.json.JSONObject;

/**
 * Purpose: the alert thresholds of a lab (the "data" extra) for the selected patient: the lab's
 * own alerts, or else the account's, each threshold with a switch. A change is saved as the
 * patient's thresholds of the lab and marks the activity result OK so the labs list reloads.
 */
public class VitalAlertListFragment extends Fragment {

    private Context ctx;
    private LabsModel labsModel;
    private VitalThreshold vitalThreshold;
    private LinearLayout listLayout;
    private VitalThreshold.Thresholds pendingThreshold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        labsModel = (LabsModel) getActivity().getIntent().getSerializableExtra("data");
        ScrollView scrollView = new ScrollView(ctx);
        listLayout = new LinearLayout(ctx);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        listLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(listLayout);
        if (labsModel.getAlerts() != null && !labsModel.getAlerts().isEmpty()) {
            vitalThreshold = new VitalThreshold();
            vitalThreshold.setAlerts(labsModel.getAlerts());
            vitalThreshold.setSendAlerts(labsModel.isSendAlerts());
            showAlerts();
        } else {
            VitalAlertWebservice.destroy();
            VitalAlertWebservice.getInstance(ctx).getAccountThresholdsForLabAlert(true, accountCallback, labsModel.getId(), AppSharedPref.getDoctorPatient(ctx));
        }
        return scrollView;
    }

    private final WebServiceV2.WebServiceCallback accountCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            if (response != null && response.optInt("success") == 1 && response.optJSONObject("message") != null) {
                vitalThreshold = new Gson().fromJson(response.optJSONObject("message").toString(), VitalThreshold.class);
            }
            showAlerts();
        }
    };

    private void showAlerts() {
        listLayout.removeAllViews();
        if (vitalThreshold == null || vitalThreshold.getAlerts().isEmpty()) {
            TextView empty = new TextView(ctx);
            empty.setText(R.string.no_data_found);
            listLayout.addView(empty);
            return;
        }
        for (VitalThreshold.Alerts alert : vitalThreshold.getAlerts()) {
            TextView severity = new TextView(ctx);
            severity.setText(alert.getSeverity());
            listLayout.addView(severity);
            for (final VitalThreshold.Thresholds threshold : alert.getThresholds()) {
                SwitchCompat thresholdSwitch = new SwitchCompat(ctx);
                thresholdSwitch.setText((threshold.isOutsideBoundary() ? "< " : "") + threshold.getLower() + " - " + threshold.getUpper()
                        + (threshold.isOutsideBoundary() ? " <" : "") + " " + (labsModel.getUnit() == null ? "" : labsModel.getUnit()));
                thresholdSwitch.setChecked(threshold.isEnabled());
                thresholdSwitch.setOnCheckedChangeListener((button, isChecked) -> {
                    threshold.setEnabled(isChecked);
                    pendingThreshold = threshold;
                    saveThresholds();
                });
                listLayout.addView(thresholdSwitch);
            }
        }
    }

    private void saveThresholds() {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(ctx).putVitalThresholdsForLabAlert(false, saveCallback, labsModel.getId(), AppSharedPref.getDoctorPatient(ctx), vitalThreshold);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded() && response != null && response.optInt("success") == 1) {
                getActivity().setResult(Activity.RESULT_OK);
            } else if (isAdded()) {
                if (pendingThreshold != null) {
                    pendingThreshold.setEnabled(!pendingThreshold.isEnabled());
                }
                showAlerts();
                Toast.makeText(ctx, "Unable to save the alert", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
