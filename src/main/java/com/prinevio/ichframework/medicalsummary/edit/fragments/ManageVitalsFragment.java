/*
 * Shows the patient's vitals in a sorted list and turns each vital active or inactive on the
 * server when the adapter reports a change through activeVital. The list comes from the
 * Serializable argument set in newInstance. A BloodPressure change goes out as two requests:
 * Diastolic first, then, on success, Systolic through a second activeVital call that reuses the
 * stored isActive and position. A successful final request re-sorts the list, redraws the adapter
 * and shows a saved toast.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ManageVitalsAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.ManageVitalsListener;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.ManageVitalUpdateListener;
import com.prinevio.ichframework.medicalsummary.utils.VitalComparator;
import com.prinevio.ichframework.medicalsummary.utils.VitalSortComparator;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Represents the manage vital fragment view
 */
public class ManageVitalsFragment extends MedicalSummaryBaseFragment implements ManageVitalsListener {

    private RecyclerView manageVitalsRecyclerView;
    private ManageVitalsAdapter mManageVitalsAdapter;
    private ArrayList<VitalsDataModel> mVitalList;
    private ManageVitalUpdateListener listener;
    private Context ctx;

    public ManageVitalsFragment() {
    }

    // After the diastolic value is saved, the systolic value is updated as well
    WebServiceV2.WebServiceCallback manageBPVitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded())
                hideProgressBar();

            // Only a success of 1 sends the Systolic request. "BloodPressure_Systolic" does not
            // equal "BloodPressure", so that call uses manageVitalCallback and ends the chain.
            if (response != null) {
                if (response.optInt("success") == 1) {
                    activeVital("BloodPressure_Systolic", isActive, position);
                }
            }
        }
    };
    WebServiceV2.WebServiceCallback manageVitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                if (isAdded())
                    hideProgressBar();
                if (response.optInt("success") == 1) {
                    // Re-sorts with the same two passes as SetManageVitalsAdapter, because the
                    // row's active flag was already changed before the request.
                    Collections.sort(mVitalList, new VitalSortComparator());
                    Collections.sort(mVitalList, new VitalComparator());
                    mManageVitalsAdapter.notifyDataSetChanged();
                    if (isAdded())
                        Toast.makeText(getActivity(), getResources().getString(R.string.record_saved), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Arguments of the latest activeVital call, kept so that manageBPVitalCallback can repeat the
     * same value and row for Systolic; each call overwrites them.
     */
    boolean isActive;
    int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_manage_vitals_fragment_view, container, false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getUiControls later replaces this with getActivity().
        this.ctx = context;
    }

    public static ManageVitalsFragment newInstance(ArrayList<VitalsDataModel> getResponse) {
        ManageVitalsFragment fragment = new ManageVitalsFragment();
        Bundle args = new Bundle();
        args.putSerializable("vitalGetResponse", getResponse);
        fragment.setArguments(args);

        return fragment;

    }

    public void setListener(ManageVitalUpdateListener listener) {
        this.listener = listener;
    }

    private void getUiControls(View view) {

        ctx = getActivity();

        setProgressBarLayout(view);

        manageVitalsRecyclerView = (RecyclerView) view.findViewById(R.id.manageVitalsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manageVitalsRecyclerView.setLayoutManager(mLayoutManager);
        manageVitalsRecyclerView.setHasFixedSize(true);

        SetManageVitalsAdapter();
    }

    private void SetManageVitalsAdapter() {

        if (getArguments().getSerializable("vitalGetResponse") != null) {
            mVitalList = (ArrayList<VitalsDataModel>) getArguments().getSerializable("vitalGetResponse");
            // Collections.sort is stable, so the later VitalComparator pass sets the final order
            // and VitalSortComparator only decides ties within it.
            Collections.sort(mVitalList, new VitalSortComparator());
            Collections.sort(mVitalList, new VitalComparator());
            if (mVitalList != null) {
                if (mVitalList != null) {
                    // The fragment passes itself as the ManageVitalsListener, so row changes in
                    // the adapter arrive in activeVital.
                    mManageVitalsAdapter = new ManageVitalsAdapter(getActivity(), mVitalList, ManageVitalsFragment.this);
                    manageVitalsRecyclerView.setAdapter(mManageVitalsAdapter);
                }
            }
        }
    }

    @Override
    public void activeVital(String vitalName, boolean value, int position) {

        isActive = value;
        this.position = position;
        // The optional update listener is told before the request is sent, whatever the outcome.
        if (listener != null) {
            listener.updateVitals(true);
        }

        // The row's active flag changes locally at once. position indexes mVitalList, the sorted
        // list that the adapter shows.
        mVitalList.get(position).setActive(value);

        WebServiceV2.WebServiceCallback callback = manageVitalCallback;

        String manageVitalUrl;
        // A case-insensitive match on the whole name: "bloodpressure" also takes this branch, but
        // "BloodPressure_Systolic" does not.
        if (vitalName.equalsIgnoreCase("BloodPressure")) {
            vitalName = "BloodPressure_Diastolic";
            callback = manageBPVitalCallback;
        }

        // The doctor app adds the doctor's current patient to the route. value + "" renders the
        // flag as "true" or "false".
        if (AppSharedPref.isDoctorApp(ctx)) {
            manageVitalUrl = String.format(ctx.getString(R.string.md_manage_vital_route), vitalName, AppSharedPref.getDoctorPatient(ctx), value + "");
        } else {
            manageVitalUrl = String.format(ctx.getString(R.string.manage_vital_route), vitalName, value + "");
        }
        showProgressBar();
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(ctx).putManageVitalData(false, callback, UserPreference.getSessionToken(ctx), ctx, manageVitalUrl, value);
    }

}
