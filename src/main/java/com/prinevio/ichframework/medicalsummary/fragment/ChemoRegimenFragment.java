/*
 * Shows a patient's chemotherapy regimens in a card, with one text row for each regimen. When the
 * fragment's activity is created, it shows the progress bar and requests data for the "service"
 * argument through MedicalSummaryWebServices. The callback hides the bar and, when the success
 * flag is 1, passes the message array to setChemoData. setChemoData parses the array with Gson and
 * inflates a row for each entry. onCreateView must run first, because the callback writes into the
 * container it looks up.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.medicalsummary.model.ChemoRegimenModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChemoRegimenFragment extends MedicalSummaryBaseFragment {

    /**
     * Activity context captured in getUiContrls and reused both for the web request and for
     * inflating rows.
     */
    private Context ctx;
    /**
     * Row container; each parsed regimen adds one child view here.
     */
    private LinearLayout chemoChildLayout;

    public ChemoRegimenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.ms_inactive_medication_view, container, false);
        getUiContrls(baseView);
        return baseView;
    }

    private void getUiContrls(View baseView) {
        ctx = getActivity();
        setProgressBarLayout(baseView);
        setCardViewBackground(ctx, baseView);
        setHeaderText(baseView, getArguments());
        // The container is found by the vitalChildLayout id inside the ms_inactive_medication_view
        // layout inflated above.
        chemoChildLayout = (LinearLayout) baseView.findViewById(R.id.vitalChildLayout);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getInActiveInfo();

    }

    /**
     * Does nothing when the "service" argument is absent, so no progress bar appears. The first
     * character of the value is dropped before the request; for example, "xabc" is sent as "abc".
     */
    private void getInActiveInfo() {
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String serviceName = getArguments().getString("service");
            MedicalSummaryWebServices.getInstance(ctx)
                    .getPersonalProfileInfo(ctx, false, inActiveCallback, serviceName.substring(1, serviceName.length()));
        }
    }


    /**
     * server response of chemo regimen call back listener
     */
    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        // Skips all view work when the fragment is no longer attached, because the response can
        // arrive after the fragment has been removed.
        public void onResponseRecieved(final JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    if (jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                        setChemoData(jsonObject.optJSONArray(Constants.MESSAGE_KEY));
                    }
                }
            }
        }
    };


    /**
     * Builds each row's text from the non-null fields in the order name, cycles, frequency. Name
     * "A", cycles 6 and frequency 2 give "A: 6 Cycles, Qty 2". A missing name gives "6 Cycles, Qty
     * 2", and if all three are missing the row is empty.
     */
    private void setChemoData(JSONArray chemoInfo) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<ChemoRegimenModel> type, so Gson
        // builds model objects rather than plain maps.
        Type userListType = new TypeToken<List<ChemoRegimenModel>>() {
        }.getType();
        List<ChemoRegimenModel> chermoList = gson.fromJson(chemoInfo.toString(), userListType);

        View child = null;
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        if (chermoList != null) {
            if (chermoList.size() > 0) {
                for (int i = 0; i < chermoList.size(); i++) {
                    child = layoutInflater.inflate(R.layout.ms_chemo_child_view, null);
                    TextView nameTv = (TextView) child.findViewById(R.id.name);
                    String name = "";
                    if (chermoList.get(i).getName() != null) {
                        name = chermoList.get(i).getName() + ": ";
                    }
                    if (chermoList.get(i).getCycles() != null) {
                        name = name + chermoList.get(i).getCycles() + " Cycles, ";
                    }
                    if (chermoList.get(i).getFrequency() != null) {
                        name = name + "Qty " + chermoList.get(i).getFrequency();
                    }
                    nameTv.setText(name);
                    chemoChildLayout.addView(child);
                }
            }
        }
    }
}
