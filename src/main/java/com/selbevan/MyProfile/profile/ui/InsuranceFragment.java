/*
 * Loads the user's insurance details into five editable fields and saves them back. onCreateView
 * binds the fields and save button, then requests the insurance route. insuranceCallback passes
 * the response to setInsuranceData, which reads the "message" object. Save sends all five values
 * in one put request, and saveCallback shows a toast on success. The effective-date field opens a
 * date picker preset from its current text or from today.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Insurance Fragment</h1>
 * <p>
 *     This fragment is used to show the Insurance information.
 * </p>
 */
public class InsuranceFragment extends ProfileBaseFragment {

    private Context context;
    /**
     * The effective date is shown in the medium display format and converted to and from the
     * server format when loading and saving.
     */
    private EditText insuranceName, planName, effectiveDate, policyNumber, groupNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_insurance_fragment_layout, container, false);
        // Fields are bound before the fetch so the callback has views to fill.
        getUiControls(view);
        getInsuranceData();
        return view;
    }

    /**
     * Get Insurance data from server.
     */
    private void getInsuranceData() {
        String url = getString(R.string.mp_insurance_v2_get_route);
        MyProfileWebService.destroy();
        // Hidden again in insuranceCallback while the fragment is attached.
        showProgressBar();
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).getData(false, insuranceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url);
    }

    /**
     * Get UI Control.
     *
     * @param v - root view.
     */
    private void getUiControls(View v) {
        context = getActivity();
        insuranceName = (EditText) v.findViewById(R.id.insurance_name_et);
        planName = (EditText) v.findViewById(R.id.plan_et);
        effectiveDate = (EditText) v.findViewById(R.id.calendar);
        policyNumber = (EditText) v.findViewById(R.id.policy_number_et);
        groupNumber = (EditText) v.findViewById(R.id.group_number_et);
        Button save = (Button) v.findViewById(R.id.saveButton);
        save.setOnClickListener(saveBtnClickListener);
        effectiveDate.setOnClickListener(effectiveBtnClickListener);
        setProgressBarLayout(v);
    }

    /**
     * This method will initiate the webservice to save the insurance details.
     */
    private void saveChanges() {
        String url;
        // Every field is sent on each save, empty ones included, so a save replaces all five
        // values with what is on screen.
        HashMap<String, Object> map = new HashMap<>();
        map.put("primaryInsurance", insuranceName.getText().toString());
        map.put("planName", planName.getText().toString());
        // Converts the displayed medium date to the server format, the reverse of the conversion
        // in setInsuranceData.
        map.put("effectiveDate", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(effectiveDate.getText().toString()));
        map.put("policyNumber", policyNumber.getText().toString());
        map.put("groupNumber", groupNumber.getText().toString());
        url = getResources().getString(R.string.mp_insurance_v2_put_route);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), url, map);
    }

    /**
     * Show the insurance data.
     *
     * @param json - JSON object.
     */
    private void setInsuranceData(JSONObject json) {
        if (json != null) {
            try {
                // The fields sit under "message"; if it is missing the lookup throws and no field
                // is changed.
                json = json.getJSONObject("message");
                insuranceName.setText(json.optString("primaryInsurance"));
                planName.setText(json.optString("planName"));
                // The server date is turned into the medium display format that the save path and
                // the date picker read back.
                effectiveDate.setText(DateUtils.getMediumFormatWithoutTimeZone(json.optString("effectiveDate")));
                policyNumber.setText(json.optString("policyNumber"));
                groupNumber.setText(json.optString("groupNumber"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save button Click listener.
     */
    private final View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    /**
     * Get the Insurance details.
     */
    private final WebServiceV2.WebServiceCallback insuranceCallback = json -> {
        // A detached fragment ignores the response; a null response leaves the fields untouched.
        if (isAdded()) {
            hideProgressBar();
            if (json != null) {
                setInsuranceData(json);
            }
        }
    };

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    // getInt below throws JSONException when "success" is absent, and the catch
                    // swallows it without a toast.
                    if (response == null) return;
                    int status = response.getInt("success");
                    String msg;
                    // Only a status of 1 gives feedback; any other status stays silent.
                    if (status == 1) {
                        msg = getActivity().getResources().getString(R.string.record_saved);
                        Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Effective date button Click listener.
     */
    private final View.OnClickListener effectiveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a date already entered the picker opens on it; otherwise it opens on today's
            // date.
            if (effectiveDate.getText().length() > 0) {
                Calendar cal = DateUtils.getCalendarFromMediumFormat(effectiveDate.getText().toString());
                int year = cal.get(Calendar.YEAR);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                String date = "";
                // Calendar.MONTH is zero-based, so one is added for the picker: March is 2 in the
                // Calendar and is passed as 3.
                month = month + 1;
                DatePickerPopup popup = new DatePickerPopup(getActivity(), date, effectiveDate, day, month, year, false);
                popup.show(effectiveDate);

            } else {
                String date = "";
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                // Same one-based shift as above, applied to today's month.
                month = month + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                DatePickerPopup popup = new DatePickerPopup(getActivity(), date, effectiveDate, day, month, year, false);
                popup.show(effectiveDate);
            }


        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.insurance_information), context);
    }
}
