/*
 * Fetches the incoming medications behind a service address passed in the fragment arguments and
 * shows them as a vertical list. onCreateView trims the address, shows the progress bar and starts
 * the request with the user's session token. incomingDetailCallback parses a successful reply with
 * Gson and hands its message list to bindCabinetData, which builds the adapter. The adapter is
 * linked back to this fragment and to the container given through setNotifyManager. That container
 * is read only when the list is bound, so one set after the reply arrives never reaches the
 * adapter. loadMedicationFragmentContainerNew opens the medication screen for one id, as a
 * fragment on tablets or as an activity elsewhere.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.IncomingMedResponse;
import com.prinevio.ichframework.medication.MedicationContainerActivity;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.adapters.IncomingRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.IncomingMedModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class IncomingProviderMedicationFragment extends MedicalSummaryBaseFragment {

    private Context mContext;
    private RecyclerView cabinetListView;
    private MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_summary_incoming_med_fragment, container, false);
        mContext = getActivity();
        getUIControl(view);
        setProgressBarLayout(view);

        // The arguments must exist and hold a "service" string; requireNonNull throws a
        // NullPointerException otherwise.
        String serviceUrl = Objects.requireNonNull(getArguments()).getString("service");

        // Only the first character is dropped, so "/list" becomes "list"; an empty string throws,
        // because substring(1, 0) has its start past its end.
        String processedUrl = Objects.requireNonNull(serviceUrl).substring(1, Objects.requireNonNull(serviceUrl).length());

        // The bar is hidden only in the callback, and only while this fragment is still added.
        showProgressBar();
        MedicalSummaryWebServices.getInstance(mContext).getIncomingMedDetial(false, UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken(), incomingDetailCallback, processedUrl);
        return view;
    }

    private void getUIControl(View view) {
        cabinetListView = view.findViewById(R.id.cabinetListView);
    }

    void setOnBtnCloseListener(View baseLayout) {
        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the activity's fragment back stack, not the child stack that
                // bindCabinetData pops.
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void bindCabinetData(final ArrayList<IncomingMedModel> incomingMedModel) {
        // A null or empty list shows nothing; the child fragment manager's back stack is popped at
        // once instead.
        if (incomingMedModel != null && incomingMedModel.size() > 0) {
            IncomingRecyclerViewAdapter mCabinetViewAdapter = new IncomingRecyclerViewAdapter(mContext, incomingMedModel);
            // The adapter gets two targets: the container from setNotifyManager, which may be
            // null, and this fragment.
            mCabinetViewAdapter.setNotifyManager(this.myMedicationFragmentContainerNew);
            mCabinetViewAdapter.setNotifyManagerFromMEdicalSummary(this);

            cabinetListView.setAdapter(mCabinetViewAdapter);
            // LinearLayoutManager defaults to a vertical list.
            cabinetListView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            getChildFragmentManager().popBackStackImmediate();

        }
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew) {
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }

    public void loadMedicationFragmentContainerNew(String id) {
        // On tablets the screen is added over module_child_fragment_view under a fixed tag, with
        // no back stack entry; on phones the same id goes to a new activity as an extra.
        if (Utils.isTablet(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            MyMedicationFragmentContainerNew myMedicationFragmentContainerNew = new MyMedicationFragmentContainerNew();
            myMedicationFragmentContainerNew.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.module_child_fragment_view, myMedicationFragmentContainerNew, "MyMedicationFragmentMain").commit();
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    private final WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // optString turns a numeric 1 into "1", so both a number and a string pass. Any
                // other reply hides the bar but leaves the list unbound.
                if (response != null && response.optString("success").equals("1")) {
                    Gson gson = new Gson();
                    IncomingMedResponse incomingMedResponse = gson.fromJson(response.toString(), IncomingMedResponse.class);
                    bindCabinetData(incomingMedResponse.getMessage());
                }
            }
        }
    };
}
