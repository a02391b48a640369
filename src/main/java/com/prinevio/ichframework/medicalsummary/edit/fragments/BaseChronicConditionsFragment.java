/*
 * Shows a grid of additional (comorbid) conditions from which the entry matching the primary
 * disease's name is removed. The two newInstance variants differ only in the "isFromAddPatient"
 * flag, and both put the listener in a static field. On save, the add-patient flow hands the
 * selected LookupModel objects straight to the listener and goes back. Otherwise the names of the
 * selected conditions are sent in a PUT to the additional-condition route. postCallback then
 * reports the selection to the listener and goes back, but only on a success response.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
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
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.BaseChronicAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseChronicConditionsFragment extends ProfileBaseFragment {
    Button saveBtn;
    View view;
    GridView grid;
    Context ctx;
    BaseChronicAdapter mAdapter;
    /**
     * Holds the list from the arguments, minus the primary disease. getUpdatedChronicJson replaces
     * it with a copy before a save.
     */
    ArrayList<LookupModel> chronicModel;
    int pos;
    static LayoutInflater inflater;
    /**
     * Static, so the listener passed to the latest newInstance serves every instance.
     */
    static DiagnosisEditListener mListner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container,
                false);
        getUiControl(view);
        // Depends on getUiControl having assigned ctx and grid.
        setChronicGrid();
        return view;
    }

    public static BaseChronicConditionsFragment newInstance(
            String position,
            ArrayList<LookupModel> mList,
            DiagnosisEditListener listner) {
        BaseChronicConditionsFragment fragment = new BaseChronicConditionsFragment();
        mListner = listner;
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", position);
        // Stored as the string "false" or "true" and compared with equals in the save handler, so
        // both factories must set it.
        bundle.putString("isFromAddPatient", "false");
        bundle.putSerializable("conditions", mList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BaseChronicConditionsFragment newInstance(
            String position,
            ArrayList<LookupModel> mList,
            DiagnosisEditListener listner,
            String type) {
        BaseChronicConditionsFragment fragment = new BaseChronicConditionsFragment();
        mListner = listner;
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", position);
        bundle.putString("isFromAddPatient", "true");
        bundle.putSerializable("conditions", mList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getUiControl(View v) {
        saveBtn = (Button) v.findViewById(R.id.save_button);
        setBackButton(v);
        ctx = getActivity();
        pos = 1;
        inflater = LayoutInflater.from(getActivity());
        grid = (GridView) v.findViewById(R.id.gridview);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseChronicConditionsFragment.this.chronicModel != null) {
                    Bundle bundle = getArguments();
                    // Add-patient flow: nothing is sent to the server here, and the listener gets
                    // the selection directly.
                    if (bundle != null && bundle.getString("isFromAddPatient").equals("true")) {
                        mListner.onAdditionalConditionsSaved(getSelectedChronicList(chronicModel));
                        backHandler();
                    } else {
                        saveChanges(getUpdatedChronicJson(chronicModel));
                    }
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setProgressBarLayout(view);
    }

    private void setChronicGrid() {
        try {
            if (this.getArguments().getSerializable("conditions") != null) {
                this.chronicModel = (ArrayList) this.getArguments().get("conditions");
                for (int i = 0; i < this.chronicModel.size(); i++) {
                    if (this.getArguments().getString("primaryDisease") != null) {
                        String eachCondition = this.getArguments().getString("primaryDisease");
                        // The match is by display name and is case-sensitive, and an empty primary
                        // disease removes nothing.
                        if (eachCondition.length() > 0 && this.chronicModel.get(i).getName().equals(eachCondition)) {
                            this.chronicModel.remove(i);
                        }
                    }
                }
                this.mAdapter = new BaseChronicAdapter(ctx, this.chronicModel, false);
                this.grid.setAdapter(this.mAdapter);
            }
        } catch (Exception e) {
            // Any failure is only logged, which can leave chronicModel null; the save button then
            // shows the no-data toast.
            e.printStackTrace();
        }
    }

    /**
     * A null map only shows a toast. Otherwise the route is formatted with the doctor-patient
     * value from shared preferences, and the progress bar is shown until postCallback runs.
     */
    public void saveChanges(HashMap<String, Object> updatedJson) {
        if (updatedJson != null) {
            String cancerTypeRoute = String.format(getResources().getString(R.string.ms_additional_condition_update_route), AppSharedPref.getDoctorPatient(getActivity()));
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, postCallback, sessionToken, getActivity(), cancerTypeRoute, updatedJson);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    private HashMap<String, Object> getUpdatedChronicJson(ArrayList<LookupModel> mSelectedList) {
        // The copy keeps the same element objects in the same order, so index i refers to the same
        // condition in both lists.
        chronicModel = new ArrayList<>(mSelectedList);
        HashMap<String, Object> mMap = new HashMap<>();
        List<String> secondaryDiseaseList = new ArrayList<>();
        // For example, with A selected, B unselected and C selected, the result is
        // {"secondaryDisease": ["A","C"]}. With nothing selected, the key maps to an empty list.
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).isSelected()) {
                secondaryDiseaseList.add(chronicModel.get(i).getName());
            }
        }
        mMap.put("secondaryDisease", secondaryDiseaseList);
        return mMap;
    }

    /**
     * Keeps the selected items in their original order and returns an empty list when none are
     * selected.
     */
    private ArrayList<LookupModel> getSelectedChronicList(ArrayList<LookupModel> mSelectedList) {
        ArrayList<LookupModel> mSelectedValues = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).isSelected()) {
                mSelectedValues.add(mSelectedList.get(i));
            }
        }
        return mSelectedValues;
    }

    WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject results) {
            // Responses that arrive after detachment are ignored. A null results throws inside the
            // try and is only logged.
            if (isAdded()) {
                hideProgressBar();
                try {
                    String success = results.optString("success");
                    LogUtils.LOGD("success", results.toString());
                    if (success.equalsIgnoreCase("1")) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                        // Reads the selection again from chronicModel and passes LookupModel
                        // objects, not the names that were sent.
                        mListner.onAdditionalConditionsSaved(getSelectedChronicList(chronicModel));
                        backHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the header is restored when returning to this fragment.
        setHeaderName(getString(R.string.comorbid_conditions), getActivity(), true);
    }
}
