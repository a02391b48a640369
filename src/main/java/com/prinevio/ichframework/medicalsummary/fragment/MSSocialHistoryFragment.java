/*
 * Shows a patient's social history, currently the tobacco use text, inside a card. Once the host
 * activity exists, getVitalInfo requests the profile section named by the "service" argument.
 * contactCallback then passes the returned "message" object to setSocialHistoryData, which parses
 * it with Gson into a SocialHistory and fills the text view.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.medicalsummary.model.SocialHistory;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class MSSocialHistoryFragment extends MedicalSummaryBaseFragment {
    private TextView  tobaccoUse;

    public MSSocialHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.ms_social_history, container, false);
        getUiContrls(contentView);
        return contentView;
    }

    private void getUiContrls( View contentView) {
        setProgressBarLayout(contentView);
        setCardViewBackground(getActivity(),contentView);
        setHeaderText(contentView,getArguments());
        tobaccoUse = contentView.findViewById(R.id.tobaccoUse);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getVitalInfo();
    }

    private void getVitalInfo() {
        if (getArguments().getString("service")!=null) {
            showProgressBar();
            String serviceId = getArguments().getString("service");
            // Drops the first character of the argument, so "x42" is sent as "42"; with no
            // argument nothing is requested.
            serviceId = serviceId.substring(1, serviceId.length());

            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, contactCallback, serviceId);
        }
    }

    /**
     * The caller passes the message only when it is a JSON object.
     */
    private void setSocialHistoryData(JSONObject message) {
        Gson gson = new Gson();
        SocialHistory contactSummaryData = gson.fromJson(message.toString(), SocialHistory.class);


        // When the tobacco field is missing, the text view keeps the layout's default text.
        if (contactSummaryData.getTobacco()!=null)
            tobaccoUse.setText(contactSummaryData.getTobacco());


    }


    private final WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            // Responses arriving after the fragment is detached are ignored, since its views and
            // progress bar may be gone.
            if (!isAdded()) {
                return;
            }

            hideProgressBar();

            if (result != null) {
                int success = result.optInt(Constants.SUCCESS_KEY);
                // This object check is what allows setSocialHistoryData to call toString on the
                // message without a null check.
                if (success == 1 && result.optJSONObject(Constants.MESSAGE_KEY) != null) {
                    setSocialHistoryData(result.optJSONObject(Constants.MESSAGE_KEY));
                }
            }
        }
    };

}
