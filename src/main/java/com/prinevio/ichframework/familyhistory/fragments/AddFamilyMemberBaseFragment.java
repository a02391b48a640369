/*
 * Lets the user add a family member with chronic conditions and post it. On view creation the
 * chronic-condition lookup is fetched, and its callback builds a ChronicAdapter with this fragment
 * as listener, so each checkbox toggle lands in cancerSelectionChanged(boolean). The save button
 * does nothing until that adapter exists; it then merges the adapter's selected conditions with
 * the typed name, the alive flag and a serialized CancerInfo, and posts the map. On a success
 * reply the doctor app finishes the activity with RESULT_OK and a local broadcast, while the
 * patient app asks the refresh listener to reload and goes back.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AddFamilyMemberBaseFragment extends ProfileBaseFragment implements View.OnClickListener,
        FamilyHistoryListener {


    ChronicAdapter mAdapter;
    GridView grid;
    Button btnSave;
    public Context ctx;
    /**
     * Mirrors the state of the last row toggled in the adapter, whichever row it was; it decides
     * whether editInfo is sent.
     */
    private boolean isCancerOptionSelected = false;

    private ArrayList<LookupModel> chronicModel;

    public MedicalHistroyInterface listener;
    RefreshDetailsListener refreshDetailsListener;
    /**
     * Public and not assigned in this class; while it is null, save always sends an empty
     * CancerInfo.
     */
    public CancerInfo editInfo = null;
    private EditText etFamilyMember = null;
    private CheckBox cbAlive = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_add_family_member, container, false);
        getUiControl(view);
        return view;
    }

    public void setRefreshDetailsListener(
            RefreshDetailsListener refreshDetailsListener) {
        this.refreshDetailsListener = refreshDetailsListener;
    }

    private void getUiControl(View v) {
        ctx=getActivity();
        grid = (GridView)v.findViewById(R.id.gridview);
        btnSave=(Button)v.findViewById(R.id.saveButton);
        etFamilyMember = (EditText) v.findViewById(R.id.familyMemberName);
        cbAlive = (CheckBox) v.findViewById(R.id.cb_alive);
        btnSave.setOnClickListener(this);
        // The progress layout is bound before setChronicGrid, which calls showProgressBar at once.
        setProgressBarLayout(v);
        setChronicGrid();

        v.findViewById(R.id.rl_container).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Any touch on the container hides the keypad; returning false leaves the event to
                // normal handling.
                if (!(v instanceof EditText))
                    Utils.hideKeypad(ctx);

                return false;
            }
        });


    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    private void setChronicGrid() {
        showProgressBar();
        ChronicConditionContainer chronicConditionContainer = new ChronicConditionContainer();
        chronicConditionContainer.getChronicCondtionLookup(ctx, chronicConditionsCallback);
    }

    ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {
        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronicCondition) {
            hideProgressBar();
            // The grid follows the LinkedHashMap's insertion order of the lookup values.
            chronicModel = new ArrayList<>(chronicCondition.values());
            if(null != chronicModel){
                mAdapter = new ChronicAdapter(ctx, chronicModel, false, null, AddFamilyMemberBaseFragment.this);
                grid.setAdapter(mAdapter);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Taps before the lookup callback has built the adapter are ignored.
        if (mAdapter == null) {
            return;
        }
        // The name must be non-blank after trimming, though the untrimmed text is what gets
        // posted.
        if(!etFamilyMember.getText().toString().trim().isEmpty()) {
            HashMap<String, Object> chronicMapJson = new HashMap<String, Object>(
                    mAdapter.getUpdatedChronicJson());
            // editInfo is sent only when it is set and the last toggle selected a row; otherwise a
            // default-constructed CancerInfo is serialized, so cancerInfo is always a JSON string.
            if(null != editInfo){

                if (isCancerOptionSelected){
                    chronicMapJson.put("familyMember",etFamilyMember.getText().toString());
                    chronicMapJson.put("alive",cbAlive.isChecked());
                    chronicMapJson.put("cancerInfo", new Gson().toJson(editInfo));
                }else {
                    chronicMapJson.put("familyMember",etFamilyMember.getText().toString());
                    chronicMapJson.put("alive",cbAlive.isChecked());
                    chronicMapJson.put("cancerInfo", new Gson().toJson(new CancerInfo()));
                }

            }else {
                chronicMapJson.put("familyMember",etFamilyMember.getText().toString());
                chronicMapJson.put("alive",cbAlive.isChecked());
                chronicMapJson.put("cancerInfo", new Gson().toJson(new CancerInfo()));
            }
            showProgressBar();
            // The patient app uses the route resource named mp_family_history_v2_get_route; the
            // doctor app fills the doctor patient into the formatted post route.
            String route = !AppSharedPref.isDoctorApp(ctx) ? getActivity().getResources().getString(R.string.mp_family_history_v2_get_route) : String.format(getString(R.string.ms_family_history_v2_post_route), AppSharedPref.getDoctorPatient(ctx));
            MyProfileWebService.getInstance(getActivity())
                    .postData(false, saveCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), route, chronicMapJson);
        }else {
            Toast.makeText(getActivity(),R.string.please_enter_family_member_name,Toast.LENGTH_SHORT).show();
        }

    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject json) {
            hideProgressBar();
            if (null != json) {
                try {
                    // optInt yields 0 when success is missing, so an absent flag is handled like
                    // any non-success reply: only the progress bar is hidden.
                    if (json.optInt("success") == 1) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                        // The doctor app reports RESULT_OK, broadcasts family-history-update and
                        // finishes; the patient app reloads through refreshDetailsListener, if
                        // set, then goes back.
                        if(AppSharedPref.isDoctorApp(ctx)){
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            sendBroadcastToUpdateData();
                            getActivity().finish();
                        } else {
                            if(refreshDetailsListener != null) {
                                refreshDetailsListener.resetData();
                            }
                            backHandler();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private void sendBroadcastToUpdateData() {
        // The action string must match what receivers register for with LocalBroadcastManager.
        Intent intent = new Intent("family-history-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    @Override
    public void cancerSelectionChanged(boolean isSelected) {
        // ChronicAdapter calls this overload because this class is an AddFamilyMemberBaseFragment.
        isCancerOptionSelected = isSelected;
    }

    @Override
    public void cancerSelectionChanged(boolean isSelected, ArrayList<LookupModel> cancerList) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
