/*
 * Shows the recorded history of one vital as a vertical list, for the vital chosen in a tab strip
 * held by a child fragment. When the launching intent carries the "LOOKUP" extra, a tab click
 * stores the chosen vital and calls fetchVitalHistory, which sets currentVitalKey before the
 * request so the shared callback knows what each response holds. Blood pressure takes two requests
 * in order: systolic first, kept in sysVitalHistories, then diastolic, after which both lists are
 * joined by server date into "sys/dia" rows. Each response is parsed into VitalHistory objects,
 * with unit conversion chosen by user preferences, and handed to a newly built adapter. The add
 * action opens a dialog and reloads the history one second after a value is saved.
 */
package com.prinevio.ichframework.vitalalert.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.adapter.VitalHistoryRecordAdapter;
import com.prinevio.ichframework.vitalalert.model.VitalHistory;
import com.prinevio.ichframework.vitalalert.view.VitalAddDialog;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prinevio.vitals.model.VitalGuidanceModel;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VitalDetailsFragment extends Fragment {

    /**
     * Any of these three keys sends a history load down the systolic-then-diastolic path.
     */
    public static final String KEY_BLOOD_PRESSURE = "bloodPressure";
    public static final String KEY_BP_SYSTOLIC = "BloodPressure_Systolic";
    public static final String KEY_BP_DIASTOLIC = "BloodPressure_Diastolic";
    private RecyclerView historyRv;
    private TextView mResultNotFount;
    /**
     * Static, so it is shared by every instance; onAttach sets it and intView sets it again to the
     * host activity.
     */
    static Context mContext;
    /**
     * Set only by a tab click; addVitalData does nothing while it is null, and parsing and adapter
     * setup read its key, title and active flag.
     */
    private VitalsDataModel mSelectedVital;
    private VitalHistoryRecordAdapter mHistoryRecordAdapter;
    Spinner bpSpinner;
    LinearLayout bpSpinnerLayout;
    /**
     * Holds the parsed systolic list between the first and second blood-pressure responses.
     */
    private List<VitalHistory> sysVitalHistories;
    TextView tvAction;
    /**
     * Key of the latest request; the callback branches on it to tell systolic, diastolic and
     * single-vital responses apart.
     */
    private String currentVitalKey;
    /**
     * Kept in a field so the add listener can close the same dialog it was created with.
     */
    private VitalAddDialog vitalAddDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vital_details_fragment, container, false);

        intView(v);
        return v;
    }

    /**
     * The tab fragment comes from this fragment's own layout through the child fragment manager;
     * without the "LOOKUP" extra no click listener is set, so no history is ever loaded.
     */
    private void intView(View v) {
        mContext = getActivity();
        historyRv = (RecyclerView) v.findViewById(R.id.rv_vital_history);
        mResultNotFount = (TextView) v.findViewById(R.id.tv_no_data_found);
        bpSpinner = (Spinner) v.findViewById(R.id.bpSpinner);
        tvAction = (TextView) v.findViewById(R.id.tv_action);
        bpSpinnerLayout = (LinearLayout) v.findViewById(R.id.bpSpinnerLayout);
        // This fragment does not show the blood-pressure spinner row again.
        bpSpinnerLayout.setVisibility(View.GONE);

        if (getActivity().getIntent().getSerializableExtra("LOOKUP") != null) {

            VitalsTabsViewFragment tabLayout =
                    (VitalsTabsViewFragment) getChildFragmentManager()
                            .findFragmentById(R.id.fragment_vital_tabs);
            tabLayout.setOnItemClickListener(new VitalsTabsViewFragment.OnItemClick() {
                @Override
                public void onClick(VitalsDataModel vitalsDataModel) {
                    mSelectedVital = vitalsDataModel;
                    // The add action appears only for an active vital in the doctor app.
                    if(mSelectedVital.isActive() && AppSharedPref.isDoctorApp(getActivity())){
                        tvAction.setVisibility(View.VISIBLE);
                        tvAction.setText(R.string.add);
                    }else{
                        tvAction.setVisibility(View.GONE);
                    }
                    String currentVital = mSelectedVital.getVital();
                    // All three blood-pressure keys are sent as the systolic key, so the callback
                    // goes on to request the diastolic values and merge them.
                    if (currentVital.equalsIgnoreCase(KEY_BLOOD_PRESSURE)
                            || currentVital.equalsIgnoreCase(KEY_BP_SYSTOLIC)
                            || currentVital.equalsIgnoreCase(KEY_BP_DIASTOLIC)) {

                        fetchVitalHistory(KEY_BP_SYSTOLIC);
                        // Returning here stops a second request for the raw key.
                        return;
                    }
                    fetchVitalHistory(vitalsDataModel.getVital());
                }
            });

        }

        v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVitalData();
            }
        });

    }
    /**
     * Runs before onCreateView, so mContext is set before any view work; intView later replaces it
     * with getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up here, after onCreateView has found historyRv, as a vertical list with default
        // item animations.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        historyRv.setLayoutManager(mLayoutManager);
        historyRv.setItemAnimator(new DefaultItemAnimator());
    }

    private void fetchVitalHistory(String vitalKey) {
        VitalAlertWebservice.destroy();
        // Set before the request goes out, because the callback reads it to choose how to handle
        // the response.
        currentVitalKey = vitalKey;

        VitalAlertWebservice.getInstance(mContext)
                .getVitalHistory(true, callback, vitalKey, AppSharedPref.getDoctorPatient(mContext));
    }
    /**
     * Does nothing until a tab has been clicked. After a save the dialog is closed and the history
     * is reloaded 1000 ms later on a Handler tied to the calling thread's looper; "bloodPressure"
     * reloads through the systolic key so both halves are fetched again, while other vitals reload
     * with the key the dialog reports.
     */
    private void addVitalData() {
        if (mSelectedVital != null) {
            vitalAddDialog = new VitalAddDialog(mContext, new VitalAddDialog.OnVitalAddListener() {
                @Override
                public void onVitalAdded(final String vitalKey) {
                    vitalAddDialog.closeDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSelectedVital.getVital().equalsIgnoreCase("bloodPressure")) {
                                fetchVitalHistory("BloodPressure_Systolic");
                            } else {
                                fetchVitalHistory(vitalKey);
                            }
                        }
                    },1000);

                }
            });
            vitalAddDialog.setData(mSelectedVital);
        }
    }

    /**
     * Only responses with "success" equal to 1 are handled; a null or failed response leaves the
     * shown list as it was. For blood pressure the first response is systolic: it is parsed and
     * stored, the key switches to diastolic and a second request goes out; the second response is
     * merged with the stored list and shown.
     */
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            if (responseObject != null && responseObject.optInt("success") == 1) {

                if (currentVitalKey.equalsIgnoreCase(KEY_BP_SYSTOLIC)) {
                    sysVitalHistories = getParseHistoryList(responseObject);
                    currentVitalKey = KEY_BP_DIASTOLIC;
                    fetchVitalHistory(KEY_BP_DIASTOLIC);
                } else if (currentVitalKey.equalsIgnoreCase(KEY_BP_DIASTOLIC)) {
                    List<VitalHistory> diaHistoryList = getParseHistoryList(responseObject);
                    List<VitalHistory> mergedHistoryList = getMergedBPData(sysVitalHistories, diaHistoryList);
                    populateHistoryData(mergedHistoryList);
                } else {
                    populateHistoryData(getParseHistoryList(responseObject));
                }
            }
        }
    };


    /**
     * Shows the "no data" text for an empty list, and always rebuilds the adapter, so an empty
     * response clears rows from an earlier vital.
     */
    private void populateHistoryData(List<VitalHistory> vitalHistories) {
        if (!vitalHistories.isEmpty()) {
            mResultNotFount.setVisibility(View.GONE);
        } else {
            mResultNotFount.setVisibility(View.VISIBLE);
        }
        setHistoryAdapter(vitalHistories);
    }


    /**
     * Parses the vital history list from the server response.
     *
     * @param responseObject response object
     * @return list of history
     */
    private List<VitalHistory> getParseHistoryList(JSONObject responseObject) {
        // Reads the "message" array. The conversion branch is chosen by the selected vital's key,
        // not by the requested key, so both blood-pressure halves take the default branch and keep
        // the server's value and unit. Weight and temperature are converted to lbs and Fahrenheit
        // when the unit preference is "standard" and are decimal-formatted either way. Blood sugar
        // with a "mg/dL" preference keeps the parsed double as text, so "120" becomes "120.0";
        // otherwise it is converted to mmol/L.
        List<VitalHistory> vitalHistories = new ArrayList<>();

        // Any exception, such as a missing "message" array, an empty or non-numeric value for a
        // converted vital, or a date that will not parse, ends the loop; entries added before it
        // are still returned.
        try {
            JSONArray jsonArray = responseObject.getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject vitalJsonObj = jsonArray.getJSONObject(i);
                VitalHistory vitalHistory = new VitalHistory();
                vitalHistory.setId(vitalJsonObj.optString("id"));
                vitalHistory.setStatus(vitalJsonObj.optString("status"));
                vitalHistory.setDate(vitalJsonObj.optString("date"));
                String value, vitalUnit;
                String unit = vitalJsonObj.optString("unit");
                Gson gson = new Gson();

                if (mSelectedVital.getVital().equalsIgnoreCase("Weight")) {
                    if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                        value = Utils.getDecimalFormat().format(Utils
                                .convertToLb(Double.parseDouble(vitalJsonObj.optString("value"))));
                        vitalUnit = "lbs";
                    } else {
                        value = Utils.getDecimalFormat().format(
                                Double.parseDouble(vitalJsonObj.optString("value")));
                        vitalUnit = "Kg";
                    }

                } else if (mSelectedVital.getVital().equalsIgnoreCase("Temperature")) {
                    if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                        value = Utils.getDecimalFormat().format(Utils
                                .convertCelicusToFahrenheit(Double.parseDouble(vitalJsonObj.optString("value"))));
                        vitalUnit = getResources().getString(R.string.vital_temp_statndard_unit);
                    } else {
                        value = Utils.getDecimalFormat().format(Double.parseDouble(vitalJsonObj.optString("value")));
                        vitalUnit = getResources().getString(R.string.vital_temp_matric_unit);
                    }

                } else if (mSelectedVital.getVital().equalsIgnoreCase("BloodSugar")) {
                    if (UserPreference.getUserData(mContext).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                        value = "" +
                                Double.parseDouble(vitalJsonObj.optString("value"));
                        vitalUnit = "mg/dL";
                    } else {
                        value = "" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(vitalJsonObj
                                .optString("value")));
                        vitalUnit = "mmol/L";
                    }

                } else {
                    value = vitalJsonObj.optString("value");
                    vitalUnit = vitalJsonObj.optString("unit");

                }
                vitalHistory.setValue(value);
                vitalHistory.setUnit(vitalUnit);

                // The server string is parsed into serverDate before the display date replaces it;
                // in the other order the parser would read the formatted text. With no date,
                // serverDate is left unset, which the merge and sort depend on.
                if (!TextUtils.isEmpty(vitalHistory.getDate())) {
                    Date date = DateUtils.mDefaultServerDateFormat.parse(vitalHistory.getDate());
                    vitalHistory.setDate(DateUtils.getDateTimeInMediumFormat(vitalHistory.getDate()));
                    vitalHistory.setServerDate(date);
                }

                // The guidance is built from the entry's JSON with Gson, labelled with "value
                // unit" and the display date, and wrapped in a one-item list; getMergedBPData
                // relabels it for blood-pressure rows with a matching diastolic reading.
                if (vitalJsonObj.optJSONObject("guidance") != null) {
                    JSONObject guidanceJsonObj = vitalJsonObj.optJSONObject("guidance");
                    VitalGuidanceModel guidanceModel = gson.fromJson(guidanceJsonObj.toString(), VitalGuidanceModel.class);
                    vitalHistory.setGuidance(guidanceModel);
                    guidanceModel.setVitalDisplyValue(vitalHistory.getValue() + " " + vitalHistory.getUnit());
                    guidanceModel.setVitalDisplyDate(vitalHistory.getDate());
                    ArrayList<VitalGuidanceModel> guidanceModelArrayList = new ArrayList<>();
                    guidanceModelArrayList.add(guidanceModel);
                    vitalHistory.setGuidanceList(guidanceModelArrayList);
                }
                vitalHistories.add(vitalHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vitalHistories;
    }

    /**
     * This method used to set vital history recycler adapter.
     *
     * @param vitalHistories List of vital history to display in card view.
     */

    private void setHistoryAdapter(List<VitalHistory> vitalHistories) {
        // A new adapter is made on every load, carrying the vital's active flag, and it receives
        // the vital's title with the rows.
        mHistoryRecordAdapter = new VitalHistoryRecordAdapter(mContext,mSelectedVital.isActive());
        historyRv.setAdapter(mHistoryRecordAdapter);
        mHistoryRecordAdapter.setData(vitalHistories, mSelectedVital.getTitle());
    }

    /**
     * Get merged BP data in common list.
     *
     * @param sysVitalHistories list of Systolic data
     * @param diaHistoryList    list of Diastolic data
     * @return merged list of both systolic and diastolic data.
     */
    private List<VitalHistory> getMergedBPData(List<VitalHistory> sysVitalHistories, List<VitalHistory> diaHistoryList) {
        // Pairs readings by equal server date. Diastolic rows are indexed first, a later row with
        // the same date replacing an earlier one. Each systolic row gets value "sys/dia" and id
        // "sysId/diaId": systolic 120 and diastolic 80 at the same time give "120/80", while
        // systolic 120 with no diastolic match gives "120/ -- " and id "sysId/". Diastolic
        // readings with no systolic row are added as " -- /80" with id "/diaId". The joined list
        // is sorted newest first.
        int diaSize = diaHistoryList.size();
        int sysSize = sysVitalHistories.size();
        Map<Date, VitalHistory> sysValueMap = new LinkedHashMap<>();
        Map<Date, VitalHistory> diaValueMap = new LinkedHashMap<>();

        try {
            for (int i = 0; i < diaSize; i++) {
                VitalHistory vitalObj = diaHistoryList.get(i);
                diaValueMap.put(vitalObj.getServerDate(), vitalObj);
            }

            for (int i = 0; i < sysSize; i++) {
                VitalHistory sysVitalObj = sysVitalHistories.get(i);
                ArrayList<VitalGuidanceModel> guidanceModelArrayList = new ArrayList<>();
                // Placeholder shown, and id left empty, when no diastolic reading has the same
                // server date.
                String diaVitalValue = " -- ";
                String id = "";
                // The match needs equal Date values, that is the same millisecond, so readings
                // saved a moment apart are not paired.
                if (diaValueMap.containsKey(sysVitalObj.getServerDate())) {
                    VitalHistory obj = diaValueMap.get(sysVitalObj.getServerDate());
                    diaVitalValue = obj.getValue();
                    id = obj.getId();

                    // On a match the guidance list is rebuilt, systolic entry first and diastolic
                    // second, each labelled with its side and dated with the systolic date;
                    // without a match the one-item list from parsing stays.
                    VitalGuidanceModel guidanceModel1 = sysVitalObj.getGuidance();
                    if (guidanceModel1 != null) {
                        guidanceModel1.setVitalDisplyValue(mContext.getString(R.string.systolic) + " - "
                                + sysVitalObj.getValue() + " " + sysVitalObj.getUnit());
                        guidanceModel1.setVitalDisplyDate(sysVitalObj.getDate());
                        guidanceModelArrayList.add(guidanceModel1);
                    }

                    VitalGuidanceModel guidanceModel2 = obj.getGuidance();
                    if (guidanceModel2 != null) {
                        guidanceModel2.setVitalDisplyValue(mContext.getString(R.string.diastolic) + " - "
                                + diaVitalValue + " " + obj.getUnit());
                        guidanceModel2.setVitalDisplyDate(sysVitalObj.getDate());
                        guidanceModelArrayList.add(guidanceModel2);
                    }

                    sysVitalObj.setGuidanceList(guidanceModelArrayList);

                }
                sysVitalObj.setValue(sysVitalObj.getValue() + "/" + diaVitalValue);
                sysVitalObj.setId(sysVitalObj.getId() + "/" + id);
                sysValueMap.put(sysVitalObj.getServerDate(), sysVitalObj);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Adds each diastolic reading whose date has no systolic row, marking the missing systolic
        // half with " -- ".
        for (Map.Entry<Date, VitalHistory> entry :
                diaValueMap.entrySet()) {
            VitalHistory obj = diaValueMap.get(entry.getKey());
            if (!sysValueMap.containsKey(entry.getKey())) {
                obj.setValue(" -- /" + obj.getValue());
                obj.setId("/" + obj.getId());
                sysValueMap.put(entry.getKey(), obj);
            }
        }

        List<VitalHistory> mergedList = new ArrayList<>(sysValueMap.values());
        // Sort the list by server date, newest first
        Collections.sort(mergedList, new Comparator<VitalHistory>() {
            @Override
            public int compare(VitalHistory o1, VitalHistory o2) {
                Date d1 = o1.getServerDate();
                Date d2 = o2.getServerDate();
                // A row without a server date compares equal to every other row rather than
                // throwing.
                if (d1 != null && d2 != null) {
                    return d2.compareTo(d1);
                }
                return 0;
            }
        });
        return mergedList;
    }

}
