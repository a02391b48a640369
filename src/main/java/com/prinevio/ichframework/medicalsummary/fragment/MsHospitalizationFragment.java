/*
 * Shows a hospitalization summary card and lets the doctor app edit it. After the host activity is
 * created, the fragment asks MedicalSummaryWebServices for the record named by the "service"
 * argument. The callback parses the response's "message" object into a Hospitalization, then fills
 * the readmit risk, discharge date, hospital name and hospitalization date views. The edit icon
 * opens HospitializationActivity with the current model under request code 1. A result whose JSON
 * has a success value of 1 triggers a fresh fetch instead of a local update.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.HospitializationActivity;
import com.prinevio.ichframework.medicalsummary.model.Hospitalization;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

public class MsHospitalizationFragment extends MedicalSummaryBaseFragment {

    /**
     * Taken from getActivity() while the views are built, and used later by the callback and
     * setRiskColor.
     */
    private Context ctx;
    private TextView readmitRisk;
    private TextView dischargeDate;
    private TextView hospitalName;
    private TextView hospitalizationDate;
    /**
     * Stays null until the first successful response is parsed, so the edit intent carries
     * whatever value this holds at click time.
     */
    private Hospitalization hospitalization = null;
    private ImageView editIV;

    private final View.OnClickListener editClickLister = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(MsHospitalizationFragment.this.getContext(), HospitializationActivity.class);
            intent.putExtra("hospitalization", hospitalization);
            // Request code 1 is the only code onActivityResult handles.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_hospitalization_view, container, false);
        getUiContrls(v);
        return v;
    }

    private void getUiContrls(View v) {
        ctx = getActivity();
        setProgressBarLayout(v);
        setCardViewBackground(ctx, v);
        setHeaderText(v, getArguments());
        readmitRisk = v.findViewById(R.id.readmitRisk);
        dischargeDate = v.findViewById(R.id.dischargeDate);
        hospitalName = v.findViewById(R.id.hospitalName);
        hospitalizationDate = v.findViewById(R.id.hospitalizationDate);

        editIV = v.findViewById(R.id.iv_profile_edit);
        editIV.setOnClickListener(editClickLister);
        // The icon is made visible only in the doctor app; otherwise its visibility is left as the
        // layout declares it.
        if (AppSharedPref.isDoctorApp(ctx))
            editIV.setVisibility(View.VISIBLE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the card as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The edited data is not applied locally; only a "result" JSON whose success key
                // is 1 leads to a reload from the server, and a malformed string is logged and
                // ignored.
                JSONObject object = new JSONObject(data.getStringExtra("result"));
                if (object.optInt(Constants.SUCCESS_KEY) == 1) {
                    getHospitalizationInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after getUiContrls has set ctx and the views the callback
        // writes to.
        getHospitalizationInfo();
    }

    private void getHospitalizationInfo() {
        if (getArguments() != null) {
            showProgressBar();
            String serviceName = getArguments().getString("service");
            // Drops the first character of the "service" argument, so "/abc" becomes "abc"; the
            // argument must be a non-empty string.
            serviceName = serviceName.substring(1, serviceName.length());
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, hospitalizationCallback, serviceName);
        }
    }

    //api call back
    private final WebServiceV2.WebServiceCallback hospitalizationCallback = response -> {
        // The response can arrive after the fragment is detached; the isAdded check keeps it from
        // touching views or the context then.
        if (MsHospitalizationFragment.this.isAdded()) {
            hideProgressBar();
            if (response != null) {
                // Any other response only hides the progress bar and leaves the card's current
                // values in place.
                if (response.optInt("success") == 1 && response.optJSONObject("message") != null) {
                    setHospitalizationData(response.optJSONObject("message"));
                }
            }
        }
    };

    //api set data to UI
    private void setHospitalizationData(JSONObject messageObject) {
        hospitalization = new Gson().fromJson(messageObject.toString(), Hospitalization.class);
        if (hospitalization.getReadmitRisk() != null) {
            setRiskColor(hospitalization.getReadmitRisk());
        }

        if (hospitalization.getDischargeDate() != null) {
            String releaseDate = DateUtils.getMediumFormatWithoutTimeZone(hospitalization.getDischargeDate());
            dischargeDate.setText(releaseDate);
        }

        // getRecentHospitalization() is dereferenced directly, so the parsed message must contain
        // that object.
        if (hospitalization.getRecentHospitalization().getHospital() != null) {
            hospitalName.setText(hospitalization.getRecentHospitalization().getHospital());
        }

        if (hospitalization.getRecentHospitalization().getDate() != null) {
            String date = DateUtils.getMediumFormatWithoutTimeZone(hospitalization.getRecentHospitalization().getDate());
            hospitalizationDate.setText(date);
        }
    }

    private void setRiskColor(String riskColor) {

        // Values other than Low, Med or High keep these defaults, so "Unknown" gives a transparent
        // background with empty text.
        int colorRes = R.color.transparent;
        String riskLevel = "";
        readmitRisk.setTextColor(Utils.getColor(ctx, R.color.black_33));

        // Matching ignores case, so "MED" and "med" both select the medium color and label.
        if (riskColor.equalsIgnoreCase("Low")) {
            colorRes = R.color.color_r_risk_low;
            riskLevel = ctx.getString(R.string.ms_low);
        } else if (riskColor.equalsIgnoreCase("Med")) {
            colorRes = R.color.color_r_risk_medium;
            riskLevel = ctx.getString(R.string.ms_med);
        } else if (riskColor.equalsIgnoreCase("High")) {
            colorRes = R.color.color_r_risk_high;
            riskLevel = ctx.getString(R.string.ms_high);
        }

        readmitRisk.setBackgroundColor(Utils.getColor(ctx, colorRes));
        readmitRisk.setText(riskLevel);
    }

}
