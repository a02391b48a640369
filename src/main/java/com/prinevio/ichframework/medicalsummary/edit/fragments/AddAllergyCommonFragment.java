package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Purpose: adds an allergy, or edits the one whose "name", "symptom" and "id" arguments it gets,
 * for the user or, in the doctor app, for the selected patient. When saved it refreshes the
 * screen that opened it (refresh listener) or returns the reply as the activity result ("result",
 * "isEdit").
 */
public class AddAllergyCommonFragment extends ProfileBaseFragment {

    public String titleName;
    private RefreshDetailsListener refreshDetailsListener;
    private Context ctx;
    private EditText nameEt;
    private EditText symptomsEt;
    private String allergyId;

    public void setRefreshDetailsListener(RefreshDetailsListener refreshDetailsListener) {
        this.refreshDetailsListener = refreshDetailsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_add_allergy_fragment, container, false);
        ctx = getActivity();
        nameEt = view.findViewById(R.id.allergyNameEt);
        symptomsEt = view.findViewById(R.id.symptomsEt);
        Bundle arguments = getArguments();
        if (arguments != null) {
            allergyId = arguments.getString("id");
            nameEt.setText(arguments.getString("name"));
            if (arguments.getString("symptom") != null) {
                symptomsEt.setText(removeCommaFromLastIndex(arguments.getString("symptom")));
            }
        }
        titleName = getString(allergyId == null ? R.string.ms_allergy : R.string.ms_edit_allergy);
        setBackButton(view);
        setProgressBarLayout(view);
        view.findViewById(R.id.save_button).setOnClickListener(v -> saveAllergy());
        return view;
    }

    private void saveAllergy() {
        String name = nameEt.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(ctx, R.string.ms_enter_allergy_name, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> symptoms = new ArrayList<>();
        for (String symptom : symptomsEt.getText().toString().split(",")) {
            if (!TextUtils.isEmpty(symptom.trim())) {
                symptoms.add(symptom.trim());
            }
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("symptom", symptoms);
        boolean isDoctor = AppSharedPref.isDoctorApp(ctx);
        String patient = AppSharedPref.getDoctorPatient(ctx);
        String token = UserPreference.getUserData(ctx).getSessionToken();
        hideKeyBoard(getActivity());
        showProgressBar();
        MyProfileWebService.destroy();
        if (allergyId == null) {
            String url = isDoctor ? String.format(getString(R.string.ms_add_allergy_route), patient) : getString(R.string.mp_add_allergy_route);
            MyProfileWebService.getInstance(ctx).postData(false, saveCallback, token, ctx, url, body);
        } else {
            String url = isDoctor ? String.format(getString(R.string.ms_allergy_put_v2_route), allergyId, patient)
                    : String.format(getString(R.string.mp_allergy_put_v2_route), allergyId);
            MyProfileWebService.getInstance(ctx).putData(false, saveCallback, token, ctx, url, body);
        }
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (result == null || result.optInt("success") != 1) {
                return;
            }
            Utils.showCustomToast(getActivity(), getString(R.string.mp_dialog_title), getString(R.string.record_saved));
            if (refreshDetailsListener != null) {
                refreshDetailsListener.resetData();
                backHandler();
            } else {
                Intent data = new Intent();
                data.putExtra("result", result.toString());
                data.putExtra("isEdit", allergyId != null);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    };
}
