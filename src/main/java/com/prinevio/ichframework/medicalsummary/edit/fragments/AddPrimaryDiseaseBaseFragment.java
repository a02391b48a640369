/*
 * Shows a grid of lookup conditions from which a patient's primary disease is picked, with the
 * entry whose JSON key matches the passed-in key preselected. newInstance stores that key, the
 * lookup list and the additional-condition list in the arguments, and puts the listener in a
 * static field. onCreateView reads the arguments back, wires the save button and fills the grid.
 * Saving passes the inherited getUpdatedChronicJson payload to the inherited saveChanges. When the
 * response reports success, secondaryDiseaseCallback notifies the listener and navigates back.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddPrimaryDiseaseBaseFragment extends PrimaryDiseaseBaseFragment {

    private static final String PRIMARY_DISEASE_KEY = "primarykey";
    Button saveBtn;
    View view;
    GridView grid;
    PrimaryDiseaseBaseFragment.ChronicConditionsAdapter mAdapter;
    LookupModel model;
    int pos;
    static LayoutInflater inflater;
    /**
     * Static, so it holds the listener from the most recent newInstance call and is shared by
     * every instance of this fragment.
     */
    static DiagnosisEditListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container,
                false);
        // Must run before setChronicGrid, which uses the ctx and grid assigned here.
        getUiControl(view);
        setChronicGrid();
        return view;
    }

    public static AddPrimaryDiseaseBaseFragment newInstance(
            String position,
            ArrayList<LookupModel> mList,
            DiagnosisEditListener listner,
            ArrayList<String> mAdditionalConditionList) {
        AddPrimaryDiseaseBaseFragment fragment = new AddPrimaryDiseaseBaseFragment();
        Bundle bundle = new Bundle();
        mListener = listner;
        bundle.putString(PRIMARY_DISEASE_KEY, position);
        bundle.putSerializable("addprimary", mList);
        bundle.putSerializable("conditions", mAdditionalConditionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getUiControl(View v) {
        saveBtn = (Button) v.findViewById(R.id.save_button);
        v.findViewById(R.id.checkallthatapply).setVisibility(View.GONE);
        setBackButton(v);
        // Both routes are filled in with the doctor-patient value from shared preferences, so they
        // are ready before the first save.
        primaryDiseaseRoute = String.format(getResources().getString(R.string.ms_primary_disease_update_route), AppSharedPref.getDoctorPatient(getActivity()));
        secondaryDiseaseRoute = String.format(getResources().getString(R.string.ms_additional_condition_update_route), AppSharedPref.getDoctorPatient(getActivity()));
        ctx = getActivity();
        pos = 1;
        // Reassigned on each view creation, since the field is static.
        inflater = LayoutInflater.from(ctx);
        grid = (GridView) v.findViewById(R.id.gridview);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chronicModel stays null when the arguments held no "addprimary" list or
                // setChronicGrid threw before assigning it.
                if (AddPrimaryDiseaseBaseFragment.this.chronicModel != null) {
                    saveChanges(getUpdatedChronicJson());
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setProgressBarLayout(view);
    }

    private void setChronicGrid() {
        try {
            if (this.getArguments().getSerializable("addprimary") != null) {
                // The list comes straight from the arguments, so the setIsSelected calls below
                // change the objects stored there.
                this.chronicModel = (ArrayList) this.getArguments().get("addprimary");
                this.additonalChronicModelList = (ArrayList) this.getArguments().get("conditions");
                for (int i = 0; i < this.chronicModel.size(); i++) {
                    // Every item is cleared first, so at most the entries whose key matches end up
                    // selected. For example, key "diabetes" selects an item whose JSON key is
                    // "Diabetes", and an empty key selects nothing.
                    this.chronicModel.get(i).setIsSelected(false);
                    if (this.getArguments().getString(PRIMARY_DISEASE_KEY) != null) {
                        // Stored in the inherited field, which secondaryDiseaseCallback later
                        // reads.
                        primaryDiseaseKey = this.getArguments().getString(PRIMARY_DISEASE_KEY);
                        if (primaryDiseaseKey.length() > 0 && this.chronicModel.get(i).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                            this.chronicModel.get(i).setIsSelected(true);
                        }
                    }
                }
                this.mAdapter = new PrimaryDiseaseBaseFragment.ChronicConditionsAdapter(ctx, this.chronicModel);
                this.grid.setAdapter(this.mAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void secondaryDiseaseCallback(JSONObject results) {
        String success = "";
        try {
            success = results.optString("success");
            LogUtils.LOGD("success", results.toString());
            // optString yields "" when "success" is absent, so only a "1" triggers the listener
            // calls and back navigation.
            if (success.equalsIgnoreCase("1")) {
                Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));

                // For cancer, the listener first receives a CancerInfo with empty type,
                // sub-classification and stage, before the primary disease itself is reported.
                if (primaryDiseaseKey.equalsIgnoreCase(getResources().getString(R.string.cancer)))
                {
                    CancerInfo cancerInfo = new CancerInfo();
                    cancerInfo.setType("");
                    cancerInfo.setSubClassification("");
                    cancerInfo.setStage("");
                    mListener.onCancerTypeSaved(cancerInfo);
                }

                mListener.onPrimaryDiseaseSaved(primaryDiseaseKey, primaryDiseaseName);
                mListener.onAdditionalConditionsSaved(mList);
                // Runs after all listener calls, so they see the saved values before navigation.
                backHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.primary_disease), getActivity(), true);
    }
}
