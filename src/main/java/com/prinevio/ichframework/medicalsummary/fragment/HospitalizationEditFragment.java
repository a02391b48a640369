/*
 * Provides an edit form for a hospitalization record: readmit risk, discharge date, hospital name
 * and recent-hospitalization date. newInstance places the record in the arguments; onCreateView
 * binds the views, sets up the spinner and date pickers, then pre-fills the fields from that
 * record. Saving builds a map with readmitRisk, dischargeDate and recentHospitalization, the last
 * being a JSON string holding date and hospital. The map is sent to a route built from the
 * doctor's current patient. On success the response is returned to the host activity as "result"
 * with RESULT_OK and the activity finishes.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.Hospitalization;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationEditFragment extends MedicalSummaryBaseFragment {

    private Button saveChangesBtn;
    private EditText dischargeDate, hospitalName, recentDate;
    private Spinner readmitRiskSpinner;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; data travels
     * through the arguments set in newInstance.
     */
    public HospitalizationEditFragment() {
    }

    public static HospitalizationEditFragment newInstance(Hospitalization hospoitalizationInfo) {
        HospitalizationEditFragment fragment = new HospitalizationEditFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so it survives recreation; a null record is allowed and simply
        // leaves the form empty.
        args.putSerializable("hospitalization", hospoitalizationInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ms_hospitialization_edit_fragment_view, container, false);
        getUiControls(layout);
        return layout;
    }

    /**
     * @param view Method to get sub view of the Parent View, Set Calendar,save
     *             Changes clicklisteners and fill in the data from the fragment arguments
     */
    private void getUiControls(View view) {
        // Needed before saveChanges calls showProgressBar.
        setProgressBarLayout(view);
        hideKeyboard(view, getActivity());
        readmitRiskSpinner = view.findViewById(R.id.readmitRiskSpinner);
        dischargeDate = view.findViewById(R.id.dischargeDate);
        dischargeDate.setOnClickListener(dischargeDateClickListener);
        hospitalName = view.findViewById(R.id.hospitalName);
        recentDate = view.findViewById(R.id.recentDate);
        recentDate.setOnClickListener(recentDateClickListener);
        saveChangesBtn = view.findViewById(R.id.saveChanges);
        saveChangesBtn.setOnClickListener(saveClickListener);

        // Spinner positions follow this array's order, which saveChanges depends on when it treats
        // position 1 specially.
        ArrayList<String> readmitRiskList = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(
                        R.array.readmit_risk_array)));
        ArrayAdapter<String> readmitRiskListAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_select_one_item, readmitRiskList);
        readmitRiskListAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        readmitRiskSpinner.setAdapter(new CustomSpinnerAdapter(readmitRiskListAdapter, R.layout.spinner_select_one_item, getActivity()));
        readmitRiskSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

        // Runs after the adapter is set so the risk value is applied to a filled spinner.
        setFragmentData();
    }

    private void setFragmentData() {

        if (getArguments().getSerializable("hospitalization") != null) {
            Hospitalization hospitalizationInfo = (Hospitalization) getArguments().getSerializable("hospitalization");
            // A risk longer than one character is passed to setSpinner as is; a non-null shorter
            // one, such as "", is passed as the no_issue string; null leaves the spinner
            // untouched.
            if (hospitalizationInfo.getReadmitRisk() != null && hospitalizationInfo.getReadmitRisk().length() > 1) {
                setSpinner(readmitRiskSpinner, getActivity().getResources().getStringArray(R.array.readmit_risk_array), hospitalizationInfo.getReadmitRisk());
            } else if (hospitalizationInfo.getReadmitRisk() != null) {
                setSpinner(readmitRiskSpinner, getActivity().getResources().getStringArray(R.array.readmit_risk_array), getString(R.string.no_issue));
            }
            if (hospitalizationInfo.getDischargeDate() != null) {
                // Shown in medium format because saveChanges parses the field back with
                // convertMediumFormatToServerFormat.
                String dueDateStr = DateUtils.getMediumDateFormat(hospitalizationInfo.getDischargeDate());
                dischargeDate.setText(dueDateStr);
            }
            // getRecentHospitalization() must be non-null, as it is called without a check.
            if (hospitalizationInfo.getRecentHospitalization().getHospital() != null) {
                hospitalName.setText(hospitalizationInfo.getRecentHospitalization().getHospital());
            }
            if (hospitalizationInfo.getRecentHospitalization().getDate() != null) {
                String dueDateStr = DateUtils.getMediumDateFormat(hospitalizationInfo.getRecentHospitalization().getDate());
                recentDate.setText(dueDateStr);
            }
        }
    }

    private final View.OnClickListener dischargeDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setCalendarDate(dischargeDate,
                    getActivity(), false,true);
        }
    };

    private final View.OnClickListener recentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setCalendarDate(recentDate, getActivity(), false, true);
        }
    };

    /***************
     * Sends the entered changes to the server.*
     ***************
     */
    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    private void saveChanges() {

        HashMap<String, Object> dataMap = new HashMap<>();
        // Position 1 is sent as an empty string; every other position sends the selected item
        // itself.
        if (readmitRiskSpinner.getSelectedItemPosition() != 1) {
            dataMap.put("readmitRisk", readmitRiskSpinner.getSelectedItem());
        } else {
            dataMap.put("readmitRisk", "");
        }
        // An empty field still sends the key, with "" as its value.
        if (dischargeDate.getText() != null && dischargeDate.getText().length() > 0) {
            dataMap.put("dischargeDate", DateUtils.convertMediumFormatToServerFormat(dischargeDate.getText().toString()));
        } else {
            dataMap.put("dischargeDate", "");
        }
        // The recent hospitalization is sent as a JSON string nested in the map, e.g.
        // {"date":"…","hospital":"…"}, not as separate keys.
        JSONObject object = new JSONObject();
        try {
            if (recentDate.getText() != null && recentDate.getText().length() > 0) {
                object.put("date", DateUtils.convertMediumFormatToServerFormat(recentDate.getText().toString()));
            } else {
                object.put("date", "");
            }
            // Hospital text is sent even when empty.
            object.put("hospital", hospitalName.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataMap.put("recentHospitalization", object.toString());

        // The route string's format placeholder takes the patient stored in shared preferences.
        String url = String.format(getResources().getString(R.string.ms_hospitalization_edit_route), AppSharedPref.getDoctorPatient(getActivity()));
        String authToken = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        // Hidden again in saveCallback only if the fragment is still added.
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, authToken, getActivity(), url, dataMap);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The catch also covers a null response or a missing success key, since getInt throws
            // when the key is absent.
            try {
                if (isAdded()) {
                    hideProgressBar();
                    // Any other success value leaves the form open with no message.
                    if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                        Intent i = new Intent();
                        i.putExtra("result", response.toString());
                        // Set before finish() so the caller's onActivityResult receives RESULT_OK
                        // together with the response.
                        getActivity().setResult(Activity.RESULT_OK, i);
                        Utils.showCustomToast(getActivity(), getActivity().getResources()
                                .getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
