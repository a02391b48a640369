/*
 * Loads each vital's reference data, a title and low/high ranges, and keeps it in a static map
 * shared by every instance. getVitalLookUp answers from that map when it has entries; otherwise it
 * requests the lookup from the web service. The response callback parses each vital, converts its
 * ranges to the user's units, and folds systolic and diastolic into one BloodPressure entry before
 * handing the map to the caller. getVitalTitle and getVitalHashMap read the map directly, so they
 * return fallbacks until a load has finished. getVitalLookUp must run before the response arrives,
 * because it sets the context and metricUnit that the callback uses.
 */
package com.prinevio.vitals.model;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class VitalLookupContainer {

    public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
    public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";
    public static final String TAG_BLOOD_SUGAR = "BloodSugar";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
    public static final String TAG_WEIGHT = "Weight";
    public static final String TAG_BLOODPRESSURE = "BloodPressure";

    //key in Vital Map is the vital name
    public static LinkedHashMap<String, VitalsDataModel> vitalDataHashMap = new LinkedHashMap<>();
    /**
     * Set by getVitalLookUp. convertRangeMeasurement reads it when the response arrives.
     */
    private String metricUnit = null;
    Context context;

    /**
     * Only the latest caller is kept. A second getVitalLookUp before the first response replaces
     * the first caller, who is then never called back.
     */
    private VitalCallback vitalCallback;

    public interface VitalCallback {
        void vitalLinkedMap(LinkedHashMap<String, VitalsDataModel> VitalHashMap);
    }

    /**
     * When the map is already filled, the callback runs at once on the calling thread, before this
     * method returns.
     */
    public void getVitalLookUp(Context context, VitalCallback callback) {
        this.context = context;
        metricUnit = AppSharedPref.getUnitMeasurement(context);

        this.vitalCallback = callback;
        if (vitalDataHashMap.isEmpty()) {
            callVitalLookpWebService();
        } else {
            vitalCallback.vitalLinkedMap(vitalDataHashMap);
        }
    }

    public void reset() {
        // After reset the field holds a new empty map, so the next getVitalLookUp reloads the
        // lookup from the web service.
        vitalDataHashMap = new LinkedHashMap<>();
    }

    /**
     * When nothing is loaded it returns a new empty map. Otherwise it returns the shared map
     * itself, so a caller that changes it also changes the stored lookup.
     */
    public LinkedHashMap<String, VitalsDataModel> getVitalHashMap() {
        if (vitalDataHashMap == null || vitalDataHashMap.isEmpty()) {
            return new LinkedHashMap<>();
        }
        return vitalDataHashMap;
    }

    /**
     * Falls back to the name it was given, for example "Weight" before the lookup has loaded.
     */
    public String getVitalTitle(String vitalName) {
        VitalsDataModel model = vitalDataHashMap.get(vitalName);
        if (model != null) {
            return model.getTitle();
        } else {
            return vitalName;
        }
    }

    private void callVitalLookpWebService() {
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalsLookup(vitalsLookupCallback);
    }

    private final WebServiceV2.WebServiceCallback vitalsLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                VitalsDataModel dataModel;
                JSONObject responseJsonObject = response.optJSONObject("message");
                Iterator<String> keysIterator = responseJsonObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    // Keys are matched without regard to case, but both BP objects are read by
                    // their exact constant names. Both keys enter this branch, so the
                    // BloodPressure entry is built twice and the second replaces the first.
                    // LinkedHashMap keeps the position from the first insertion.
                    if (key.equalsIgnoreCase(TAG_BP_SYSTOLIC) || key.equalsIgnoreCase(TAG_BP_DISTOLIC)) {
                        // systolic and diastolic are merged into a single blood pressure entry
                        Gson gson = new Gson();
                        dataModel = gson.fromJson(responseJsonObject.optJSONObject(TAG_BP_SYSTOLIC).toString(), VitalsDataModel.class);
                        dataModel.setTitle(context.getString(R.string.blood_pressure));
                        dataModel.setVital(TAG_BLOODPRESSURE);
                        // The entry is stored before its diastolic fields are set. Because the map
                        // holds the same object, those later setters still show in the stored
                        // entry.
                        vitalDataHashMap.put(TAG_BLOODPRESSURE, dataModel);

                        VitalsDataModel distoliodataModel = gson.fromJson(responseJsonObject.optJSONObject(TAG_BP_DISTOLIC).toString(), VitalsDataModel.class);
                        dataModel.setDiastolicLowRange(distoliodataModel.getLowRange());
                        dataModel.setDiastolicHighRange(distoliodataModel.getHighRange());
                        // Blood pressure ranges bypass convertRangeMeasurement. Its sort value
                        // comes from the diastolic entry.
                        dataModel.setSystolicLowRange(dataModel.getLowRange());
                        dataModel.setSystolicHighRange(dataModel.getHighRange());
                        dataModel.setSort(distoliodataModel.getSort());
                    } else {
                        Gson gson = new Gson();
                        dataModel = gson.fromJson(responseJsonObject.optJSONObject(key).toString(), VitalsDataModel.class);
                        dataModel.setVital(key);
                        dataModel = convertRangeMeasurement(dataModel);
                        vitalDataHashMap.put(key, dataModel);
                    }
                }
                // The caller is notified once, after every key has been stored, and only when
                // success is 1.
                vitalCallback.vitalLinkedMap(vitalDataHashMap);
            }
        }
    };

    /**
     * Changes the model in place. Under "standard", weight ranges go to pounds and temperature
     * ranges to Fahrenheit. Blood sugar depends only on the glucose unit: "mg/dL" rounds the
     * ranges, and any other unit converts them to mmol/L.
     */
    private VitalsDataModel convertRangeMeasurement(VitalsDataModel convertModel) {
        if (convertModel != null) {
            if (metricUnit.equalsIgnoreCase("standard")) {
                if (convertModel.getVital() != null && convertModel.getVital().equalsIgnoreCase(TAG_WEIGHT)) {
                    double lowRangeValue = Utils.convertKgtoLB(convertModel.getLowRange());
                    double highRangeValue = Utils.convertKgtoLB(convertModel.getHighRange());
                    convertModel.setLowRange(lowRangeValue);
                    convertModel.setHighRange(highRangeValue);
                } else if (convertModel.getVital() != null && (convertModel.getVital().equalsIgnoreCase(TAG_TEMPERATURE) || convertModel.getVital().equalsIgnoreCase(TAG_SKIN_TEMPERATURE))) {
                    double lowRangeValue = Utils.convertCelicusToFahrenheit(convertModel.getLowRange());
                    double highRangeValue = Utils.convertCelicusToFahrenheit(convertModel.getHighRange());
                    convertModel.setLowRange(lowRangeValue);
                    convertModel.setHighRange(highRangeValue);
                }
            }
            if (convertModel.getVital() != null && convertModel.getVital().equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
                String unit = UserPreference.getUserData(context).getGlucoseUnit();
                if (unit.equalsIgnoreCase("mg/dL")) {
                    double lowRangeValue = Utils.convertToSingleFraction(convertModel.getLowRange());
                    double highRangeValue = Utils.convertToSingleFraction(convertModel.getHighRange());
                    convertModel.setLowRange(lowRangeValue);
                    convertModel.setHighRange(highRangeValue);
                } else {
                    double lowRangeValue = Utils.convertMiliGramToMiliMoles(convertModel.getLowRange());
                    double highRangeValue = Utils.convertMiliGramToMiliMoles(convertModel.getHighRange());
                    convertModel.setLowRange(lowRangeValue);
                    convertModel.setHighRange(highRangeValue);
                }
            }
        }
        return convertModel;
    }
}
