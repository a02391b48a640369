/*
 * Edits the heart-failure part of a patient's medical summary. After the view is bound, the
 * fragment requests lookup lists from the server, parses each category into parallel key and value
 * lists in hashMap, and fills seven spinners with the values. On save, each spinner's position is
 * mapped back to its lookup key, and the fields are sent as small JSON strings to a route keyed by
 * the current patient id. The save callback returns the server response to the host activity and
 * closes it. hashMap is the shared state: it is empty until the lookup response arrives, and both
 * the adapters and the save path read from it.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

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
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose arguments carry a serialized HeartFailureresponseModel under the key
 * "heartFailure"; the spinner contents come only from the lookup request, not from that model.
 */
public class HeartFailureEditFragment extends MedicalSummaryBaseFragment {

    Spinner aicdReasonSpinner;
    EditText aicdManufacturerName;
    /**
     * Each spinner is filled from exactly one lookup category in setAdapter and read back with the
     * same category in saveChanges.
     */
    Spinner ejectionOptionsSpinner, ejectionReasonSpinner, rhythmOptionSpinner, functionalStatusSpinner, sleepDisturbancesSpinner, orthopneaSpinner;
    /**
     * These constants are the category names expected inside the lookup response's "message"
     * object; they index hashMap for both display lists and key lists.
     */
    public static final String AICD_KEYS = "AICD";
    public static final String EJECTION_FRACTION_UNIT = "EjectionFraction_Unit";
    public static final String EJECTION_FRACTION_VALUE = "EjectionFraction_Value";
    public static final String RHYTHM_OPTIONS = "RhythmOptions";
    public static final String FUNCTIONAL_STATUS_KEY = "FunctionalStatus";
    public static final String SLEEP_DISTURBANCE_KEY = "SleepDisturbances";
    public static final String ORTHOPNEA_KEY = "Orthopnea";
    Button saveChanges;

    /**
     * Maps a lookup category name to its parallel key and value lists; it stays null until
     * fetchLookupValues runs, so setAdapter and saveChanges depend on the lookup response having
     * arrived.
     */
    HashMap<String, HeartFailureModel> hashMap;

    /**
     * The model is stored as a Serializable in the arguments Bundle, the standard way for a
     * fragment to keep its inputs when the system recreates it.
     */
    public static HeartFailureEditFragment newInstance(HeartFailureresponseModel heartFailureresponseModel) {
        HeartFailureEditFragment fragment = new HeartFailureEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("heartFailure", heartFailureresponseModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.ms_heart_failure_edit_fragment_view, container, false);
        getUiControls(rootView);
        return rootView;
    }

    private void getUiControls(View rootView) {
        setProgressBarLayout(rootView);
        aicdReasonSpinner = (Spinner) rootView.findViewById(R.id.aicdReasonSpinner);
        ejectionOptionsSpinner = (Spinner) rootView.findViewById(R.id.ejectionOptionsSpinner);
        ejectionReasonSpinner = (Spinner) rootView.findViewById(R.id.ejectionReasonSpinner);
        rhythmOptionSpinner = (Spinner) rootView.findViewById(R.id.rhythmOptionsSpinner);
        functionalStatusSpinner = (Spinner) rootView.findViewById(R.id.functionalStatusSpinner);
        sleepDisturbancesSpinner = (Spinner) rootView.findViewById(R.id.sleepDisturbancesSpinner);
        orthopneaSpinner = (Spinner) rootView.findViewById(R.id.orthopneaSpinner);
        aicdManufacturerName = (EditText) rootView.findViewById(R.id.aicdManufacturerName);
        saveChanges = (Button) rootView.findViewById(R.id.saveChanges);
        // Save is wired as soon as the view exists; the listener reads spinner selections and
        // hashMap only when clicked.
        saveChanges.setOnClickListener(saveClickLister);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup starts here because the request needs the activity for the context and the
        // stored session token.
        getHeartFailureLookUp();
    }

    private void getHeartFailureLookUp() {
        showProgressBar();
        String msFolloeupUrl = getString(R.string.ms_heart_failure_lookup);
        // The shared web service instance is reset before each request, here and in saveChanges,
        // and then obtained again with the current activity.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, heartFailureLookupCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), msFolloeupUrl);

    }

    WebServiceV2.WebServiceCallback heartFailureLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment is detached, and getActivity would then
            // be null, so it returns without touching views.
            if (!isAdded())
                return;
            hideProgressBar();
            if (response == null)
                return;
            // Each member of "message" is one lookup category object whose own members are key to
            // display-text pairs.
            JSONObject jsonObject = response.optJSONObject("message");
            fetchLookupValues(jsonObject);
            setAdapter();
        }
    };

    /**
     * Each block follows the same steps: get a category's display values, wrap them in an
     * ArrayAdapter, then in a CustomSpinnerAdapter, and set a "select one" prompt. A null list,
     * which happens when a category object had no members, leaves that spinner without an adapter.
     */
    private void setAdapter() {
        List<String> orthopenakeyList = getListByKey(ORTHOPNEA_KEY);
        ArrayAdapter<String> orthopneaAdapter = null;
        if (orthopenakeyList != null) {
            orthopneaAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, orthopenakeyList);
            orthopneaAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter orthopneaAdapterCustom = null;
            orthopneaAdapterCustom = new CustomSpinnerAdapter(orthopneaAdapter, R.layout.spinner_select_one_item, getActivity());
            orthopneaSpinner.setAdapter(orthopneaAdapterCustom);
            orthopneaSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        List<String> sleepDisturbanceslist = getListByKey(SLEEP_DISTURBANCE_KEY);
        ArrayAdapter<String> sleepDisturbancesAdapter = null;
        if (sleepDisturbanceslist != null) {
            sleepDisturbancesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, sleepDisturbanceslist);
            sleepDisturbancesAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter sleepDisturbanceAdapterCustom = null;
            sleepDisturbanceAdapterCustom = new CustomSpinnerAdapter(sleepDisturbancesAdapter, R.layout.spinner_select_one_item, getActivity());
            sleepDisturbancesSpinner.setAdapter(sleepDisturbanceAdapterCustom);
            sleepDisturbancesSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        List<String> functionalStausList = getListByKey(FUNCTIONAL_STATUS_KEY);
        ArrayAdapter<String> functionalStausAdapter = null;
        if (functionalStausList != null) {
            functionalStausAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, functionalStausList);
            functionalStausAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter functionalStausAdapterCustom = null;
            functionalStausAdapterCustom = new CustomSpinnerAdapter(functionalStausAdapter, R.layout.spinner_select_one_item, getActivity());
            functionalStatusSpinner.setAdapter(functionalStausAdapterCustom);
            functionalStatusSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        List<String> rythamOptionsList = getListByKey(RHYTHM_OPTIONS);
        ArrayAdapter<String> rythamOptionsAdapter = null;
        if (rythamOptionsList != null) {
            rythamOptionsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, rythamOptionsList);
            rythamOptionsAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter rythamOptionsAdapterAdapterCustom = null;
            rythamOptionsAdapterAdapterCustom = new CustomSpinnerAdapter(rythamOptionsAdapter, R.layout.spinner_select_one_item, getActivity());
            rhythmOptionSpinner.setAdapter(rythamOptionsAdapterAdapterCustom);
            rhythmOptionSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        // The EjectionFraction_Value list goes to ejectionReasonSpinner and the
        // EjectionFraction_Unit list goes to ejectionOptionsSpinner; saveChanges reads them back
        // with the same pairing.
        List<String> ejectionUCList = getListByKey(EJECTION_FRACTION_VALUE);
        ArrayAdapter<String> ejectionUCAdapter = null;
        if (ejectionUCList != null) {
            ejectionUCAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, ejectionUCList);
            ejectionUCAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter ejectionUCAdapterCustom = null;
            ejectionUCAdapterCustom = new CustomSpinnerAdapter(ejectionUCAdapter, R.layout.spinner_select_one_item, getActivity());
            ejectionReasonSpinner.setAdapter(ejectionUCAdapterCustom);
            ejectionReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        List<String> ejectionFractionList = getListByKey(EJECTION_FRACTION_UNIT);
        ArrayAdapter<String> ejectionFractionAdapter = null;
        if (ejectionFractionList != null) {
            ejectionFractionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, ejectionFractionList);
            ejectionFractionAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter ejectionFractionAdapterCustom = null;
            ejectionFractionAdapterCustom = new CustomSpinnerAdapter(ejectionFractionAdapter, R.layout.spinner_select_one_item, getActivity());
            ejectionOptionsSpinner.setAdapter(ejectionFractionAdapterCustom);
            ejectionOptionsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        List<String> aicdlist = getListByKey(AICD_KEYS);
        ArrayAdapter<String> aicdlistAdapter = null;
        if (aicdlist != null) {
            aicdlistAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_select_one_item, aicdlist);
            aicdlistAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            CustomSpinnerAdapter aicdlistAdapterCustom = null;
            aicdlistAdapterCustom = new CustomSpinnerAdapter(aicdlistAdapter, R.layout.spinner_select_one_item, getActivity());
            aicdReasonSpinner.setAdapter(aicdlistAdapterCustom);
            aicdReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }
        setFragmentData();
    }

    private void setFragmentData() {
        HeartFailureresponseModel fragmentData;
        if (getArguments().getSerializable("heartFailure") != null) {
            fragmentData = (HeartFailureresponseModel) getArguments().get("heartFailure");
        }
    }

    /**
     * Builds one HeartFailureModel per category. For example, {"Orthopnea":{"1":"Yes","2":"No"}}
     * gives keyList ["1","2"] and valueList ["Yes","No"]. The spinner shows the values, and saving
     * sends the key at the same index. Order follows the JSONObject's key iteration. The lists are
     * set inside the inner loop, so a category with no members keeps null lists.
     */
    private HashMap<String, HeartFailureModel> fetchLookupValues(JSONObject jsonObject) {
        hashMap = new HashMap<>();
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String lookupjson = (String) iterator.next();
            JSONObject jsonObject1 = jsonObject.optJSONObject(lookupjson);
            Iterator<String> keys = jsonObject1.keys();
            HeartFailureModel heartFailureModelKeyValue = new HeartFailureModel();
            List<String> keyList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();
            while (keys.hasNext()) {

                String key = keys.next();
                keyList.add(key);
                try {
                    // optString gives an empty string rather than throwing for a value it cannot
                    // read, so valueList stays the same length as keyList and the indexes stay
                    // aligned.
                    valueList.add(jsonObject1.optString(key));
                } catch (Exception ex) {

                }
                heartFailureModelKeyValue.setKeyList(keyList);
                heartFailureModelKeyValue.setValueList(valueList);
            }
            // A JSONObject holds each name once, so each category gets exactly one map entry.
            hashMap.put(lookupjson, heartFailureModelKeyValue);
        }
        return hashMap;
    }

    /**
     * Returns the display texts shown in a spinner, not the keys sent to the server.
     */
    private List<String> getListByKey(String key) {
        return hashMap.get(key).getValueList();
    }

    private View.OnClickListener saveClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    /**
     * Every map value is a JSON string of the form {"value":...,"unit":...} built by
     * getJsonString, not a nested object; the map is then passed to putData with the
     * patient-specific route.
     */
    private void saveChanges() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orthopnea", getJsonString(orthopneaSpinner, "", ORTHOPNEA_KEY));
        map.put("functionalStatus", getJsonString(functionalStatusSpinner, "", FUNCTIONAL_STATUS_KEY));
        map.put("sleepDisturbances", getJsonString(sleepDisturbancesSpinner, "", SLEEP_DISTURBANCE_KEY));
        map.put("rhythmOptions", getJsonString(rhythmOptionSpinner, "", RHYTHM_OPTIONS));
        // The ejection fraction's unit is the lookup key of the chosen unit option, found through
        // the same position offset, or an empty string when no unit is selected.
        String unitKey = (ejectionOptionsSpinner.getSelectedItem() != null) ? getJSONKey(EJECTION_FRACTION_UNIT, ejectionOptionsSpinner.getSelectedItemPosition()) : "";
        map.put("ejectionFraction", getJsonString(ejectionReasonSpinner, unitKey, EJECTION_FRACTION_VALUE));
        // For AICD, the unit slot carries the free-text manufacturer name rather than a lookup
        // key.
        map.put("aicd", getJsonString(aicdReasonSpinner, aicdManufacturerName.getText().toString(), AICD_KEYS));

        String patientId = AppSharedPref.getDoctorPatient(getActivity());
        // The current patient id from shared preferences is substituted into the route resource
        // string.
        String ehrAddServiceUrl = String.format(getResources().getString(R.string.ms_heartfailure_edit_route), patientId);
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        // The progress bar stays up until saveCallback hides it, which happens only if the
        // fragment is still added.
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), ehrAddServiceUrl, map);

    }

    /**
     * Only a "success" value of 1 hands the raw response back as the "result" extra with RESULT_OK
     * and finishes the activity. Any other value hides the progress bar and leaves the screen
     * open. A missing "success" field throws from getInt and ends in the catch.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    if (response.getInt("success") == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("result", response.toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the string under firstKeyRoot inside the object named key, or an empty string when
     * that object or member is absent. Example: {"aicd":{"value":"3"}} with "aicd" and "value"
     * gives "3".
     */
    private String getValueByKey(JSONObject jsonObject, String key, String firstKeyRoot) {
        JSONObject jsonObjectKey = jsonObject.optJSONObject(key);
        String firstKeyData = "";
        if (jsonObjectKey != null && jsonObjectKey.has(firstKeyRoot)) {
            firstKeyData = jsonObjectKey.optString(firstKeyRoot);
        }
        return firstKeyData;
    }

    /**
     * Subtracts one from the spinner position, so position 1 maps to the category's first key at
     * index 0. For example, position 3 in a category with keys ["a","b","c"] returns "c".
     */
    private String getJSONKey(String key, int position) {
        return hashMap.get(key).getKeyList().get(position - 1);
    }

    /**
     * Example: orthopnea keys ["1","2"] with the second entry at position 2 give
     * {"value":"2","unit":""}. With nothing selected, value is an empty string and the unit is
     * still written. A JSONException is only printed, and the object built so far is returned.
     */
    private String getJsonString(Spinner spinner, String unitValue, String Key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (spinner.getSelectedItem() != null) {
                jsonObject.put("value", getJSONKey(Key, spinner.getSelectedItemPosition()));
            } else {
                jsonObject.put("value", "");
            }
            jsonObject.put("unit", unitValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * class used to set the data
     */
    private class HeartFailureModel {
        List<String> keyList;

        public List<String> getKeyList() {
            return keyList;
        }

        public void setKeyList(List<String> keyList) {
            this.keyList = keyList;
        }

        public List<String> getValueList() {
            return valueList;
        }

        public void setValueList(List<String> valueList) {
            this.valueList = valueList;
        }

        List<String> valueList;

    }
}
