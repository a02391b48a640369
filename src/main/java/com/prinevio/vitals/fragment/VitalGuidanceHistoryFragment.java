/*
 * Shows the user's vital guidance history as a list, newest first. Inflating the view runs initUI,
 * which reads the unit setting, sets up the RecyclerView and asks VitalsWebservice2 for the
 * history. The callback parses the JSON "message" into models and converts each value and unit to
 * the user's settings. mergeBPData then joins systolic and diastolic readings that share a
 * timestamp into one blood pressure row and sorts every row by date, and updateUi shows the
 * result. metricUnit has to be read in initUI before any response is converted, because
 * converUnitMeasureMent uses it.
 */
package com.prinevio.vitals.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.adapter.VitalGuidanceHistoryAdapter;
import com.prinevio.vitals.model.VitalGuidanceHistoryModel;
import com.prinevio.vitals.model.VitalGuidanceModel;
import com.prinevio.vitals.model.VitalLookupContainer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VitalGuidanceHistoryFragment extends Fragment {

    private TextView noDataAvailable;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VitalGuidanceHistoryAdapter mAdapter;

    private Context context;
    /**
     * Read once in initUI. "standard" selects pounds and Fahrenheit. Any other value keeps the
     * stored number, with weight and temperature only rounded through convertToSingleFraction, and
     * uses the metric unit strings.
     */
    private String metricUnit = null;
    public static final String TAG = VitalGuidanceFragment.class.getName();
    /**
     * Each tag is compared without regard to case against the vital name of each model.
     */
    public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
    public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";
    public static final String TAG_BLOOD_SUGAR = "BloodSugar";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
    public static final String TAG_WEIGHT = "Weight";
    public static final String TAG_BLOODPRESSURE = "BloodPressure";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_guidance_view, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Called from onCreateView, so a new history request goes out every time the view is
     * recreated.
     */
    private void initUI(View view) {
        context = getActivity();
        metricUnit = AppSharedPref.getUnitMeasurement(context);

        noDataAvailable = view.findViewById(R.id.noDataTextView);
        mRecyclerView = view.findViewById(R.id.guidance_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);
        getGuidanceHistoryData();
    }

    /**
     * A null list leaves the views as they are. An empty list shows the no-data text and hides the
     * recycler. In both non-null cases a new adapter is still attached.
     */
    private void updateUi(ArrayList<VitalGuidanceHistoryModel> list) {
        if (list != null) {
            if (list.size() == 0) {
                noDataAvailable.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                noDataAvailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mAdapter = new VitalGuidanceHistoryAdapter(context, list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    private WebServiceV2.WebServiceCallback callback = response -> {
        // A reply that arrives after the fragment has left its screen is dropped.
        if (!isAdded()) {
            return;
        }
        // Only a reply whose success field is 1 is used. Any other reply changes nothing on
        // screen.
        if (response != null && response.optInt("success") == 1) {
            ArrayList<VitalGuidanceHistoryModel> list = null;
            Gson gson = new Gson();
            Type type = new TypeToken<List<VitalGuidanceHistoryModel>>() {
            }.getType();
            list = gson.fromJson(response.opt("message").toString(), type);
            if (list != null) {
                for (VitalGuidanceHistoryModel model : list) {
                    // Conversion has to run before mergeBPData, because the merge builds display
                    // strings from the value and unit. Otherwise the user would see raw server
                    // numbers.
                    converUnitMeasureMent(model);
                }
                ArrayList<VitalGuidanceHistoryModel> finalList = mergeBPData(list);
                updateUi(finalList);
            }
        }
    };

    /**
     * Changes the model in place and returns that same object. Only weight, temperature, skin
     * temperature and blood sugar are touched. Any other vital, including both blood pressure
     * halves, keeps its value and unit.
     */
    private VitalGuidanceHistoryModel converUnitMeasureMent(VitalGuidanceHistoryModel convertModel) {
        convertModel.getVital();
        if (convertModel.getVital() != null && convertModel.getVital().equalsIgnoreCase(TAG_WEIGHT)) {
            if (metricUnit.equalsIgnoreCase("standard")) {
                if (convertModel.getValue() != null) {
                    // The stored weight is taken as kilograms. It is converted to pounds first and
                    // rounded second.
                    double value = Utils.convertKgtoLB(Double.parseDouble(convertModel.getValue()));
                    value = Utils.convertToSingleFraction(value);
                    convertModel.setValue(value + "");
                }
                convertModel.setUnit(getResources().getString(R.string.vital_weight_standard_unit));
            } else {
                if (convertModel.getValue() != null) {
                    double value = Utils.convertToSingleFraction(Double.parseDouble(convertModel.getValue()));
                    convertModel.setValue(value + "");
                }
                convertModel.setUnit(getResources().getString(R.string.vital_weight_matric_unit));
            }
        } else if (convertModel.getVital() != null && (convertModel.getVital().equalsIgnoreCase(TAG_TEMPERATURE) || convertModel.getVital().equalsIgnoreCase(TAG_SKIN_TEMPERATURE))) {
            if (metricUnit.equalsIgnoreCase("standard")) {
                convertModel.setUnit(getResources().getString(R.string.vital_temp_statndard_unit));
                if (convertModel.getValue() != null) {
                    // In this branch the Fahrenheit result is stored without the
                    // convertToSingleFraction step that the other branches use.
                    double value = Utils.convertCelicusToFahrenheit(Double.parseDouble(convertModel.getValue()));
                    convertModel.setValue(value + "");
                }

            } else {
                if (convertModel.getValue() != null) {
                    double value = Utils.convertToSingleFraction(Double.parseDouble(convertModel.getValue()));
                    convertModel.setValue(value + "");
                }
                convertModel.setUnit(getResources().getString(R.string.vital_temp_matric_unit));
            }

        } else if (convertModel.getVital() != null && convertModel.getVital().equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
            // The glucose unit comes from the stored user data, and stored values are taken as
            // mg/dL. "mg/dL" keeps the number, rounded. Any other unit converts it and labels it
            // mmol/L.
            String unit = UserPreference.getUserData(getActivity()).getGlucoseUnit();
            if (unit.equalsIgnoreCase("mg/dL")) {
                // Both blood sugar branches also skip the literal text "null". The weight and
                // temperature branches call parseDouble on it, which would throw NumberFormatException.
                if (convertModel.getValue() != null && !convertModel.getValue().equalsIgnoreCase("null")) {
                    double value = Double.parseDouble(convertModel.getValue());
                    value = Utils.convertToSingleFraction(value);
                    convertModel.setValue(value + "");
                }
                convertModel.setUnit("mg/dL");
            } else {
                convertModel.setUnit("mmol/L");
                if (convertModel.getValue() != null && !convertModel.getValue().equalsIgnoreCase("null")) {
                    double value = Utils.convertMiliGramToMiliMoles(Double.parseDouble(convertModel.getValue()));
                    convertModel.setValue(value + "");
                }
            }
        }
        return convertModel;
    }

    private void getGuidanceHistoryData() {
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalGuidanceData(true, callback);
    }

    /**
     * Splits the readings into three groups: other vitals, systolic and diastolic. Every model
     * needs a non-null vital and guidance here. Models for other vitals get their title from the
     * static lookup map in VitalLookupContainer. If the lookup has not been loaded, getVitalTitle
     * returns the raw vital name, for example "Weight".
     */
    private ArrayList<VitalGuidanceHistoryModel> mergeBPData(ArrayList<VitalGuidanceHistoryModel> list) {
        ArrayList<VitalGuidanceHistoryModel> systolicBPList = new ArrayList<>();
        ArrayList<VitalGuidanceHistoryModel> diastolicBPList = new ArrayList<>();
        ArrayList<VitalGuidanceHistoryModel> vitalList = new ArrayList<>();

        for (VitalGuidanceHistoryModel model : list) {
            if (!model.getVital().equalsIgnoreCase(TAG_BP_SYSTOLIC) && !model.getVital().equalsIgnoreCase(TAG_BP_DISTOLIC)) {
                model.setTitle(new VitalLookupContainer().getVitalTitle(model.getVital()));
                // Builds the display text from value, a space and unit, for example "72.5" and
                // "kg" give "72.5 kg".
                model.getGuidance().setVitalDisplyValue(model.getValue() + " " + model.getUnit());
                model.getGuidance().setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(model.getDate()));
                vitalList.add(model);
            } else {
                if (model.getVital().equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                    // Both halves are renamed BloodPressure before merging, so the adapter sees a
                    // single vital name. The systolic or diastolic label survives only in the
                    // display text.
                    model.setVital(VitalGuidanceHistoryFragment.TAG_BLOODPRESSURE);
                    model.setTitle(context.getString(R.string.blood_pressure));
                    model.getGuidance().setTitle(context.getString(R.string.blood_pressure));
                    // The display text is the systolic label, " - ", then value and unit. The
                    // diastolic branch below builds the same pattern with its own label.
                    model.getGuidance().setVitalDisplyValue(getString(R.string.systolic) + " - " + model.getValue() + " " + model.getUnit());
                    model.getGuidance().setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(model.getDate()));
                    systolicBPList.add(model);
                } else {
                    model.setVital(VitalGuidanceHistoryFragment.TAG_BLOODPRESSURE);
                    model.setTitle(context.getString(R.string.blood_pressure));
                    model.getGuidance().setTitle(context.getString(R.string.blood_pressure));
                    model.getGuidance().setVitalDisplyValue(getString(R.string.diastolic) + " - " + model.getValue() + " " + model.getUnit());
                    model.getGuidance().setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(model.getDate()));
                    diastolicBPList.add(model);
                }
            }
        }
        // Merged blood pressure rows are appended after the other vitals. Collections.sort is
        // stable, so this order only matters between rows whose dates compare equal.
        vitalList.addAll(getMergedBPData(systolicBPList, diastolicBPList));
        vitalList = sortList(vitalList);
        return vitalList;
    }

    /**
     * Sorts the given list in place, newest first, and returns that same list. A pair in which
     * either date fails to parse compares as 0, so neither is moved relative to the other by that
     * comparison.
     */
    private ArrayList<VitalGuidanceHistoryModel> sortList(ArrayList<VitalGuidanceHistoryModel> vitalList) {
        Collections.sort(vitalList, (o1, o2) -> {
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = DateUtils.mDefaultServerDateFormat.parse(o1.getDate());
                date2 = DateUtils.mDefaultServerDateFormat.parse(o2.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date1 != null && date2 != null) {
                return date2.compareTo(date1);
            }
            return 0;
        });
        return vitalList;
    }

    /**
     * Pairs readings by their parsed timestamp; the two Date values must be exactly equal.
     * Diastolic readings are indexed by date first, and a later reading with the same timestamp
     * replaces an earlier one. Each systolic reading then takes its partner's value and both
     * guidance entries. Unmatched diastolic readings are added at the end. The result holds
     * systolic rows in input order, then leftover diastolic rows, and sortList reorders them
     * afterwards.
     */
    private List<VitalGuidanceHistoryModel> getMergedBPData(List<VitalGuidanceHistoryModel> systolicList, List<VitalGuidanceHistoryModel> diastolicList) {
        int diastolicSize = diastolicList.size();
        int systolicSize = systolicList.size();
        int dSize = diastolicSize;
        LinkedHashMap<Date, VitalGuidanceHistoryModel> listMap = new LinkedHashMap<>();
        LinkedHashMap<Date, VitalGuidanceHistoryModel> distolicHashMap = new LinkedHashMap<>();
        try {
            for (int i = 0; i < dSize; i++) {
                VitalGuidanceHistoryModel model = diastolicList.get(i);
                distolicHashMap.put(DateUtils.mDefaultServerDateFormat.parse(model.getDate()), model);
            }
            int y = 0;
            int sSize = systolicSize;
            // A ParseException here ends both loops early. The leftover loop below still runs over
            // the diastolic readings indexed up to that point.
            for (; y < sSize; y++) {
                VitalGuidanceHistoryModel model = systolicList.get(y);
                Date sysDate = DateUtils.mDefaultServerDateFormat.parse(model.getDate());
                // Placeholder when no diastolic reading shares the timestamp: 120 alone becomes
                // "120/ -- ".
                String distVal = " -- ";
                ArrayList<VitalGuidanceModel> guidanceModels = new ArrayList<>();
                if (distolicHashMap.containsKey(sysDate)) {
                    VitalGuidanceHistoryModel hModel = distolicHashMap.get(sysDate);
                    distVal = hModel.getValue();
                    // The guidance list holds the diastolic guidance first and the systolic
                    // guidance second. It is set only when a pair is found.
                    guidanceModels.add(hModel.getGuidance());
                    guidanceModels.add(model.getGuidance());
                    model.setGuidanceList(guidanceModels);
                }
                // With a match, a systolic 120 and diastolic 80 become "120/80" on the systolic
                // model. The diastolic model is not added on its own.
                model.setValue(model.getValue() + "/" + distVal);
                listMap.put(DateUtils.mDefaultServerDateFormat.parse(model.getDate()), model);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A diastolic reading whose timestamp already has a row was merged above and is skipped.
        // The others become " -- /80" style rows.
        for (Map.Entry<Date, VitalGuidanceHistoryModel> mapPair : distolicHashMap.entrySet()) {
            VitalGuidanceHistoryModel model = distolicHashMap.get(mapPair.getKey());
            if (!listMap.containsKey(mapPair.getKey())) {
                model.setValue(" -- /" + model.getValue());
                listMap.put(mapPair.getKey(), model);
            }
        }
        return new ArrayList<>(listMap.values());
    }
}
