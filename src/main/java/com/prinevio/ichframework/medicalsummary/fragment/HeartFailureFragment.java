/*
 * Shows a card of five heart-failure medication rows, each with a value label and a detail row for
 * its unit. After the host activity is created, the record is fetched from the service path in the
 * fragment arguments, parsed with Gson and rendered by setChemoData. The parsed record is kept in
 * heartFailureresponse and shared by rendering and the edit button. The edit button appears only
 * in the doctor app and does nothing until a record has loaded. Coming back from the edit screen
 * with RESULT_OK on request code 1 fetches the record again, so the card shows the saved values.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.HeartFailureEditActivity;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureResponse;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class HeartFailureFragment extends MedicalSummaryBaseFragment {

    /**
     * Detail rows hold the unit text; setChemoData hides a row whenever its drug value is "Yes" or
     * there is no detail to show.
     */
    private LinearLayout betaBlockerLayout, aceiLayout, aldosteroneLayout, antiplateletsLayout, statinsLayout;
    /**
     * Plain-named views get the raw drug value; the *Value views get the unit text.
     */
    private TextView betaBlocker, acei, aldosterone, antiplatelets, statins, betaBlockerValue, aceiValue, aldosteroneValue, antiplateletsValue, statinsValue;
    /**
     * Stays null until the first successful response, so the edit click ignores taps until then.
     */
    private HeartFailureresponseModel heartFailureresponse = null;
    private Context ctx;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ms_heart_failure_view, container, false);
        getUiContrls(layout);
        return layout;
    }

    private void getUiContrls(View layout) {
        // Taken here because the web service and shared-preference calls below all use it.
        ctx = getActivity();
        // Must run before any showProgressBar, which getInActiveInfo calls once the activity is
        // created.
        setProgressBarLayout(layout);
        setCardViewBackground(ctx, layout);
        setHeaderText(layout, getArguments());

        betaBlocker = layout.findViewById(R.id.betaBlockerTv);
        betaBlockerValue = layout.findViewById(R.id.betaBlockerValue);
        betaBlockerLayout = layout.findViewById(R.id.betaBlocerDetailsLayout);

        acei = layout.findViewById(R.id.aceiTv);
        aceiValue = layout.findViewById(R.id.aceiValueTv);
        aceiLayout = layout.findViewById(R.id.aceiDetailsLayout);

        aldosterone = layout.findViewById(R.id.aldosteroneTv);
        aldosteroneValue = layout.findViewById(R.id.aldosteroneValueTv);
        aldosteroneLayout = layout.findViewById(R.id.aldosteroneDetailsLayout);

        antiplatelets = layout.findViewById(R.id.antiplateletsTv);
        antiplateletsValue = layout.findViewById(R.id.antiplateletsValueTv);
        antiplateletsLayout = layout.findViewById(R.id.antiplateletsDetailsLayout);

        statins = layout.findViewById((R.id.statinsTv));
        statinsValue = layout.findViewById(R.id.statinsValueTv);
        statinsLayout = layout.findViewById(R.id.statinsDetailsLayout);

        ImageView editBtn = layout.findViewById(R.id.iv_heartfailure_edit);
        // Outside the doctor app the button gets no listener and keeps the visibility the layout
        // gives it.
        if (AppSharedPref.isDoctorApp(ctx)) {
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(editClickLister);
        }
    }


    private final View.OnClickListener editClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (heartFailureresponse != null) {
                Intent intent = new Intent();
                intent.setClass(getContext(), HeartFailureEditActivity.class);
                intent.putExtra("heartFailure", heartFailureresponse);
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or any other request code leaves the card as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getInActiveInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so every view field is bound before a
        // response can reach setChemoData.
        getInActiveInfo();
    }


    private void getInActiveInfo() {
        // Without a "service" argument nothing is fetched and no progress bar is shown;
        // getArguments() itself must be non-null.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String url = getArguments().getString("service");
            // Drops the first character only, so a value such as "/a/b" is sent as "a/b".
            url = url.substring(1, url.length());
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, inActiveCallback, url);
        }
    }

    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment is detached; touching its views then
            // would fail, so such responses are dropped.
            if (isAdded()) {
                hideProgressBar();
                // optInt yields 0 for a missing key, so a reply without the success key counts as
                // a failure and leaves the old data on screen.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    Gson gs = new Gson();
                    // The whole response is re-serialised and mapped onto HeartFailureResponse;
                    // the record itself sits in its message field.
                    HeartFailureResponse hfResponse = gs.fromJson(String.valueOf(response), HeartFailureResponse.class);
                    if (hfResponse != null && hfResponse.getMessage() != null) {
                        heartFailureresponse = hfResponse.getMessage();
                        setChemoData();
                    }

                }
            }
        }
    };

    /**
     * Each drug's field object and value must be non-null here, or the calls below throw.
     */
    private void setChemoData() {
        if (heartFailureresponse != null) {
            // Case-insensitive match, so "yes" or "YES" also hides the detail row and only the
            // label shows the value.
            if (heartFailureresponse.getBetaBlockers().getValue().equalsIgnoreCase("Yes")) {
                betaBlockerLayout.setVisibility(View.GONE);
                betaBlocker.setText(heartFailureresponse.getBetaBlockers().getValue());
            } else {
                betaBlockerLayout.setVisibility(View.VISIBLE);
                betaBlocker.setText(heartFailureresponse.getBetaBlockers().getValue());
                // A value longer than one character keeps the row, e.g. "No" (length 2) with unit
                // U shows ": U"; an empty or one-character value hides it again.
                if (heartFailureresponse.getBetaBlockers().getValue().length() > 1)
                    betaBlockerValue.setText(": " + heartFailureresponse.getBetaBlockers().getUnit());
                else {
                    betaBlockerLayout.setVisibility(View.GONE);
                }
            }

            // The acei row uses exactly the beta blocker rules.
            if (heartFailureresponse.getAcei().getValue().equalsIgnoreCase("Yes")) {
                aceiLayout.setVisibility(View.GONE);
                acei.setText(heartFailureresponse.getAcei().getValue());
            } else {
                aceiLayout.setVisibility(View.VISIBLE);
                acei.setText(heartFailureresponse.getAcei().getValue());
                if (heartFailureresponse.getAcei().getValue().length() > 1)
                    aceiValue.setText(": " + heartFailureresponse.getAcei().getUnit());
                else {
                    aceiLayout.setVisibility(View.GONE);
                }
            }


            if (heartFailureresponse.getAldosterone().getValue().equalsIgnoreCase("Yes")) {
                aldosteroneLayout.setVisibility(View.GONE);
                aldosterone.setText(heartFailureresponse.getAldosterone().getValue());
            } else {
                aldosterone.setText(heartFailureresponse.getAldosterone().getValue());
                // For this and the next two drugs the row is shown only when the unit is
                // non-empty, and is hidden otherwise.
                if (!heartFailureresponse.getAldosterone().getUnit().isEmpty()) {
                    aldosteroneLayout.setVisibility(View.VISIBLE);
                    // Unlike the first two rows, the unit is shown without a ": " prefix.
                    aldosteroneValue.setText(heartFailureresponse.getAldosterone().getUnit());
                } else {
                    aldosteroneLayout.setVisibility(View.GONE);
                }
            }


            // Same rule as aldosterone: a non-"Yes" value shows the row only when the unit is
            // non-empty.
            if (heartFailureresponse.getAntiplatelets().getValue().equalsIgnoreCase("Yes")) {
                antiplateletsLayout.setVisibility(View.GONE);
                antiplatelets.setText(heartFailureresponse.getAntiplatelets().getValue());
            } else {
                antiplatelets.setText(heartFailureresponse.getAntiplatelets().getValue());
                if (!heartFailureresponse.getAntiplatelets().getUnit().isEmpty()) {
                    antiplateletsLayout.setVisibility(View.VISIBLE);
                    antiplateletsValue.setText(heartFailureresponse.getAntiplatelets().getUnit());
                } else {
                    antiplateletsLayout.setVisibility(View.GONE);
                }
            }

            if (heartFailureresponse.getStatins().getValue().equalsIgnoreCase("Yes")) {
                statinsLayout.setVisibility(View.GONE);
                statins.setText(heartFailureresponse.getStatins().getValue());
            } else {
                statins.setText(heartFailureresponse.getStatins().getValue());
                if (!heartFailureresponse.getStatins().getUnit().isEmpty()) {
                    statinsLayout.setVisibility(View.VISIBLE);
                    statinsValue.setText(heartFailureresponse.getStatins().getUnit());
                } else {
                    statinsLayout.setVisibility(View.GONE);
                }
            }

        }

    }
}
