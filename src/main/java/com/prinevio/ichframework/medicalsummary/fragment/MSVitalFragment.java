/*
 * Lists a patient's vitals in a card, one row per vital type, filling it through two chained
 * requests. callVitalsLookup first fetches the lookup of known vitals and builds vitalDataHashMap
 * from it, merging the systolic and diastolic entries into one blood pressure entry. Only after
 * that does callVitalsWebService fetch the recorded readings, which vitalsCallback copies into
 * matching map entries before sorting them and passing them to setVitalData for rendering. Tapping
 * a row opens the vital detail screen for a result, and its return runs the whole chain again.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.utils.VitalComparator;
import com.prinevio.ichframework.medicalsummary.utils.VitalSortComparator;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.activity.VitalDetailActivity;
import com.prinevio.vitals.model.VitalsDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSVitalFragment extends MedicalSummaryBaseFragment {

    public Context ctx;
    private LinearLayout vitalChildLayout;

    /**
     * Keyed by vital name, in the order the lookup response lists them; recreated on every lookup
     * so readings from an earlier load are discarded.
     */
    private LinkedHashMap<String, VitalsDataModel> vitalDataHashMap;

    //vitals data keys
    public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
    /**
     * Lookup keys matching either name, ignoring case, are not stored on their own but folded into
     * the TAG_BLOODPRESSURE entry.
     */
    public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";


    /**
     * Intent extra key under which the full vital list is passed to the detail screen.
     */
    public static final String KEY_VITAL_LOOKUP = "LOOKUP";



    /**
     * Request code for the detail screen; any result carrying it reloads the vitals, whatever the
     * result code.
     */
    public static final int REQUEST_CODE = 12;
    public static final String TITLE_BLOODSUGAR = "Blood Sugar";
    public static final int RC_MANAGE_VITALS = 115;

    public ImageView vitalEditIV;
    public ImageView vitalRuleIV;

    public static final String TAG_WEIGHT = "Weight";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
    /**
     * Map key and vital type of the merged blood pressure entry; rows whose type contains it show
     * the raw reading string with its unit.
     */
    public static final String TAG_BLOODPRESSURE = "BloodPressure";
    public static final String KEY_BLOODSUGAR = "BloodSugar";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.ms_vitals_view, container, false);
        getUiContrls(contentView);
        return contentView;
    }

    public void callVitalsLookup() {
        // A fresh map is created before the request so that the lookup callback and the later
        // readings callback fill the same new instance.
        vitalDataHashMap = new LinkedHashMap<>();

        // The bar stays up across both requests; only vitalsCallback hides it.
        showProgressBar();
        VitalsWebservice2.getInstance(ctx).getVitalsLookup(vitalsLookupCallback);
    }

    public void getUiContrls(View contentView) {
        ctx = getActivity();
        vitalChildLayout = contentView.findViewById(R.id.vitalChildLayout);
        setProgressBarLayout(contentView);
        setCardViewBackground(ctx, contentView);
        setHeaderText(contentView, getArguments());

        vitalEditIV = contentView.findViewById(R.id.iv_vital_edit);
        vitalRuleIV = contentView.findViewById(R.id.iv_vital_rule);

        // Both icons are hidden here in every case, so the click listener attached below has no
        // visible target in this state.
        vitalEditIV.setVisibility(View.GONE);
        vitalRuleIV.setVisibility(View.GONE);

        vitalEditIV.setOnClickListener(vitalEditClickListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fires when VitalDetailActivity, started by callVitalDetails, returns, so changes made
        // there appear after both the lookup and the readings are reloaded.
        if (requestCode == REQUEST_CODE) {
            callVitalsLookup();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callVitalsLookup();
    }


    private final View.OnClickListener vitalEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Vital rule editing is not handled
        }
    };

    private final WebServiceV2.WebServiceCallback vitalsLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (!isAdded()) {
                return;
            }
            if (result != null) {

                int success = result.optInt(Constants.SUCCESS_KEY);
                if (success == 1) {
                    // Prevents the merged blood pressure entry from being built twice, since both
                    // the systolic and the diastolic key lead into this branch.
                    boolean isBloodPresureShown = false;

                    JSONObject message = result.optJSONObject(Constants.MESSAGE_KEY);

                    // Keys are visited in the response's order, which sets the insertion order of
                    // vitalDataHashMap.
                    Iterator<String> keys = message.keys();
                    while (keys.hasNext()) {

                        String vitalkey = keys.next();
                        if (!(vitalkey.equalsIgnoreCase(TAG_BP_SYSTOLIC) || vitalkey.equalsIgnoreCase(TAG_BP_DISTOLIC))) {
                            Gson  gson = new Gson();
                            VitalsDataModel vitalsDataModel = gson.fromJson(message.optJSONObject(vitalkey).toString(), VitalsDataModel.class);
                            // The JSON key becomes the vital name that readings are later matched
                            // against.
                            vitalsDataModel.setVital(vitalkey);
                            vitalDataHashMap.put(vitalkey, vitalsDataModel);
                        } else {
                            // Systolic and diastolic entries are merged into a single blood pressure entry
                            if (!isBloodPresureShown) {
                                Gson gson = new Gson();
                                // Both blood pressure objects are read by their exact constant
                                // names, even though the key test above ignores case.
                                VitalsDataModel vitalsDataModel = gson.fromJson(message.optJSONObject(TAG_BP_SYSTOLIC).toString(), VitalsDataModel.class);
                                if (ctx != null)
                                    vitalsDataModel.setTitle(ctx.getString(R.string.blood_pressure));
                                vitalsDataModel.setVital(TAG_BLOODPRESSURE);

                                VitalsDataModel diastolicModel = gson.fromJson(message.optJSONObject(TAG_BP_DISTOLIC).toString(), VitalsDataModel.class);
                                // Only the diastolic model's ranges are kept; its other fields are
                                // discarded.
                                vitalsDataModel.setDiastolicLowRange(diastolicModel.getLowRange());
                                vitalsDataModel.setDiastolicHighRange(diastolicModel.getHighRange());

                                // The systolic model's own ranges are copied as systolic ranges,
                                // whichever of the two keys is reached first.
                                vitalsDataModel.setSystolicLowRange(vitalsDataModel.getLowRange());
                                vitalsDataModel.setSystolicHighRange(vitalsDataModel.getHighRange());

                                // Inserted at the position of whichever blood pressure key the
                                // iterator reached first.
                                vitalDataHashMap.put(TAG_BLOODPRESSURE, vitalsDataModel);
                                isBloodPresureShown = true;   //setting flag true
                            }
                        }
                    }
                    // Readings are requested only after the map is complete, because
                    // vitalsCallback can update only vitals that are already in it.
                    callVitalsWebService();
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback vitalsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (!isAdded()) {
                return;
            }

            // Hidden before any parsing, so the bar also disappears on an empty or failed
            // response.
            hideProgressBar();
            try {
                if (result != null) {
                    int success = result.optInt(Constants.SUCCESS_KEY);
                    // When success is not 1, or the array is missing or empty, no readings are
                    // merged, but the lookup entries are still rendered without values.
                    if (success == 1 && result.has(Constants.MESSAGE_KEY) && result.optJSONArray(Constants.MESSAGE_KEY) != null && result.optJSONArray(Constants.MESSAGE_KEY).length() != 0) {

                        JSONArray vitalArray = result.optJSONArray(Constants.MESSAGE_KEY);
                        if (vitalArray == null) {
                            return;
                        }
                        for (int i = 0; i < vitalArray.length(); i++) {
                            // An element that is not an object throws JSONException, which ends
                            // this pass in the catch block without rendering anything.
                            JSONObject vitalObject = vitalArray.getJSONObject(i);
                            if (vitalObject != null && vitalObject.has("vital")) {
                                String vital = vitalObject.optString("vital").trim();
                                // Matching is exact and case-sensitive after the reading's name is
                                // trimmed, so a reading with no lookup entry is ignored; when two
                                // readings share a name, the later one overwrites the earlier.
                                if (vitalDataHashMap.containsKey(vital)) {
                                    VitalsDataModel vitalsDataModel = vitalDataHashMap.get(vital);
                                    vitalsDataModel.setVital(vital);
                                    vitalsDataModel.setValue(vitalObject.optString("value"));
                                    vitalsDataModel.setInfoString(vitalObject.optString("infoString"));
                                    vitalsDataModel.setDate(vitalObject.optString("date"));
                                    // Marking the entry active is what lets setVitalData show its
                                    // value and returnActiveVitalData include it.
                                    vitalsDataModel.setActive(true);
                                    vitalsDataModel.setAlert(vitalObject.optBoolean("alert"));
                                    vitalsDataModel.setSort(vitalObject.optInt("sort"));

                                }
                            }
                        }
                    }

                    if (vitalDataHashMap != null) {
                        ArrayList<VitalsDataModel> vitalData = new ArrayList<>(vitalDataHashMap.values());
                        //Added sort order logic.
                        Collections.sort(vitalData, new VitalSortComparator());
                        // Collections.sort is stable, so this second sort decides the final order,
                        // and the order from VitalSortComparator survives only among entries that
                        // VitalComparator treats as equal.
                        Collections.sort(vitalData, new VitalComparator());
                        setVitalData(vitalData);
                    }

                } else {
                    // Reached only when the response object itself is null.
                    Toast.makeText(ctx, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private void callVitalDetails(String vitalKey) {
        // Passes a copy of every map entry, not just the active ones, so the detail screen
        // receives all known vitals.
        ArrayList<VitalsDataModel> vitalData = new ArrayList<>(returnVitalData());
        Intent intent = new Intent();
        intent.putExtra("key", vitalKey);
        intent.putExtra(KEY_VITAL_LOOKUP, vitalData);
        intent.setClass(getContext(), VitalDetailActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }


    private void setVitalData(ArrayList<VitalsDataModel> vitalData) {
        // Rows are rebuilt from scratch on every render so a reload does not duplicate them.
        vitalChildLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        if (vitalData != null && vitalData.size() > 0) {
            for (int i = 0; i < vitalData.size(); i++) {
                View vitalView = inflater.inflate(R.layout.ms_vital_child_view, null);
                final VitalsDataModel vm = vitalData.get(i);

                TextView name = vitalView.findViewById(R.id.name);
                TextView value = vitalView.findViewById(R.id.value);
                TextView recrodedDetails = vitalView.findViewById(R.id.recrodedDetails);
                ImageView vitalImage = vitalView.findViewById(R.id.vitalImage);

                vitalImage.setColorFilter(Utils.getColor(ctx, R.color.app_color));
                String vitalName = "";
                String vitalType = "";
                // Stays null when no reading arrived, which sends the row to the name-only branch
                // below.
                String recordedValue = null;
                if (vm.getVital() != null) {
                    vitalName = vm.getTitle();
                    vitalType = vm.getVital();
                }
                if (vm.getValue() != null) {
                    recordedValue = vm.getValue();
                }

                // A value is shown only for entries that received a reading, and a literal "0"
                // counts as no value.
                if (recordedValue != null && vm.isActive() && !recordedValue.equalsIgnoreCase("0")) {

                    // Matched with contains, so any vital type that includes "Weight" is treated
                    // as kilograms.
                    if (vitalType.contains(TAG_WEIGHT)) {

                        // In "standard" units the kilogram value is converted to pounds, formatted
                        // with the shared decimal format and parsed back to a double before
                        // display; an unparsable value leaves the name and value views unset.
                        if (AppSharedPref.getUnitMeasurement(ctx).equalsIgnoreCase("standard")) {
                            try {
                                double kgToLbsConvertedValue = Utils.convertToLb(Double.parseDouble(recordedValue));
                                double truncateKgLbValue = Double.parseDouble(Utils.getDecimalFormat().format(kgToLbsConvertedValue));
                                name.setText(vitalName + " - ");
                                value.setText(Utils.localNumberFormat("" + truncateKgLbValue) + " lbs");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        } else {

                            double vitalWeight = 0.0;
                            try {
                                vitalWeight = Double.parseDouble(recordedValue);
                                String truncateKgKgValue = Utils.getDecimalFormat().format(vitalWeight);
                                name.setText(vitalName + " - ");
                                value.setText(Utils.localNumberFormat("" + truncateKgKgValue) + " Kg");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (vitalType.equalsIgnoreCase(TAG_TEMPERATURE) || vitalType.equalsIgnoreCase(TAG_SKIN_TEMPERATURE)) {

                        // The stored value is treated as Celsius: "standard" units show the
                        // Fahrenheit conversion, and other units show the Celsius value passed
                        // through the decimal format.
                        if (AppSharedPref.getUnitMeasurement(ctx).equalsIgnoreCase("standard")) {
                            try {
                                double tempCelsius = Double.parseDouble(recordedValue);
                                name.setText(vitalName + " - ");
                                value.setText(Utils.localNumberFormat("" + Utils.convertCelicusToFahrenheit(tempCelsius)) + " " + getResources().getString(R.string.vital_temp_statndard_unit));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                double vitalTemperature = Double.parseDouble(recordedValue);
                                String truncateTempValue = Utils.getDecimalFormat().format(vitalTemperature);
                                name.setText(vitalName + " - ");
                                value.setText(Utils.localNumberFormat("" + truncateTempValue) + " " + getResources().getString(R.string.vital_temp_matric_unit));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (vitalType.contains(KEY_BLOODSUGAR)) {
                        String recordedGlouseValue = "";
                        // With the "mg/dL" glucose unit the stored value is shown as it is; any
                        // other unit converts it to mmol/L, so the stored value is always read as
                        // mg/dL.
                        if (UserPreference.getUserData(ctx).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                            recordedGlouseValue = recordedValue;
                            name.setText(vitalName + " - ");
                            value.setText(Utils.localNumberFormat(recordedGlouseValue) + " mg/dL");
                        } else {
                            recordedGlouseValue = "" + Utils.convertMiliGramToMiliMoles((Double.parseDouble(vm.getValue())));
                            name.setText(vitalName + " - ");
                            value.setText(Utils.localNumberFormat(recordedGlouseValue) + " mmol/L");
                        }

                    } else if (vitalType.contains(TAG_BLOODPRESSURE)) {
                        // A "0/0" reading shows only the name, with no separator and no value.
                        if (recordedValue.equals("0/0")) {
                            name.setText(vitalName);
                            value.setText("");
                        } else {
                            name.setText(vitalName + " - ");
                            value.setText(recordedValue + " " + vm.getUnit());
                        }

                    } else {
                        vitalName += " - ";
                        name.setText(vitalName);
                        // Other vitals show the locally formatted value followed by the unit from
                        // their lookup entry.
                        value.setText(Utils.localNumberFormat(recordedValue) + " " + vitalData.get(i).getUnit());
                    }
                } else {
                    // Without a reading only the name is shown, without the " - " separator.
                    name.setText(vitalName);
                    value.setText(" ");
                }
                if (vm.getInfoString(ctx) != null) {
                    recrodedDetails.setText(vm.getInfoString(ctx));
                }

                // Without an image URL the icon keeps the app_color tint set above; with one, the
                // tint separates active entries from entries that have no reading.
                if (vm.getImageUrl() != null) {
                    if (vm.isActive()) {
                        vitalImage.setColorFilter(Utils.getColor(ctx, R.color.vital_module_color));
                    } else {
                        vitalImage.setColorFilter(Utils.getColor(ctx, R.color.light_grey));
                    }
                    Picasso.with(ctx).load(vm.getImageUrl()).placeholder(R.drawable.progress_animation).error(R.drawable.ic_no_preview).into(vitalImage);

                }

                vitalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen for this row's vital type, for example
                        // "BloodPressure" for the merged entry.
                        callVitalDetails(vm.getVital().trim());
                    }
                });

                // Alert highlighting applies only in the doctor app; each row is freshly inflated,
                // so rows without an alert need no reset.
                if (vm.isAlert() && AppSharedPref.isDoctorApp(ctx)) {
                    name.setTextColor(Utils.getColor(ctx, R.color.red));
                    recrodedDetails.setTextColor(Utils.getColor(ctx, R.color.vital_subtitle_red));
                }

                vitalChildLayout.addView(vitalView);

            }
        }
    }

    private void callVitalsWebService() {
        String serviceId = "";
        if (getArguments().getString("service") != null) {
            serviceId = getArguments().getString("service");
            // Drops the first character of the "service" argument; without that argument no
            // readings are requested and the rows are never rendered.
            serviceId = serviceId.substring(1, serviceId.length());
            VitalsWebservice2.getInstance(ctx).getMSVitalsData(false, vitalsCallback, serviceId);
        }
    }

    /**
     * Returns a new list of the map's current entries, or null before the first lookup has
     * started.
     */
    public List<VitalsDataModel> returnVitalData() {

        if (vitalDataHashMap != null) {

            return new ArrayList<>(vitalDataHashMap.values());
        }
        return null;
    }

    /**
     * Keeps only entries marked active, which vitalsCallback does for each vital that received a
     * reading; returns null before the first lookup.
     */
    public List<VitalsDataModel> returnActiveVitalData() {
        if (vitalDataHashMap != null) {
            ArrayList<VitalsDataModel> vitalData = new ArrayList<>(vitalDataHashMap.values());
            ArrayList<VitalsDataModel> activeVitalData = new ArrayList<>();
            for (VitalsDataModel data : vitalData) {
              if (data.isActive()) {
                    activeVitalData.add(data);
                }
            }
            return activeVitalData;
        }
        return null;
    }
}
