package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Purpose: adds an immunization (name and date) to the selected patient (doctor app) or to the
 * user's own profile, and returns the reply as the activity result ("result").
 */
public class AddImmunizationFragment extends ProfileBaseFragment {

    private Context ctx;
    private EditText nameEt;
    private EditText dateEt;

    public static AddImmunizationFragment newInstance() {
        return new AddImmunizationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_add_immunization_fragment, container, false);
        ctx = getActivity();
        nameEt = view.findViewById(R.id.immunizationNameEt);
        dateEt = view.findViewById(R.id.immunizationDateEt);
        dateEt.setOnClickListener(v -> setCalendarDate(dateEt, ctx));
        setProgressBarLayout(view);
        view.findViewById(R.id.save_button).setOnClickListener(v -> saveImmunization());
        return view;
    }

    private void saveImmunization() {
        String name = nameEt.getText().toString().trim();
        String date = dateEt.getText().toString();
        if (name.isEmpty() || date.isEmpty()) {
            Toast.makeText(ctx, R.string.ms_enter_immunization, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("date", DateUtils.convertMediumFormatToServerFormat(date));
        String url = AppSharedPref.isDoctorApp(ctx) ? String.format(getString(R.string.ms_add_immunization_route), AppSharedPref.getDoctorPatient(ctx))
                : getString(R.string.mp_immunization_route);
        hideKeyBoard(getActivity());
        showProgressBar();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).postData(false, saveCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, url, body);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null && result.optInt("success") == 1) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("result", result.toString()));
                    getActivity().finish();
                }
            }
        }
    };
}
