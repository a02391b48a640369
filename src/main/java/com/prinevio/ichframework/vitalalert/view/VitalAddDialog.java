/*
 * Shows a popup in which the user enters a reading for one vital and posts it to the server.
 * Construction inflates the layout and shows the dialog at once. setData must follow: it picks the
 * single-value or blood-pressure layout, sets the title, unit label and input filter, and records
 * vitalName. The save button then routes to saveVitalValue or saveBPVitalValue. These validate the
 * input against the lookup's ranges, convert units where needed, call
 * VitalAlertWebservice.addVital, and report the outcome through a toast and OnVitalAddListener.
 */
package com.prinevio.ichframework.vitalalert.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prinevio.vitals.model.VitalsDataModel;

import org.json.JSONObject;

/**
 * Add Vital popup dialog
 */

public class VitalAddDialog extends AlertDialog.Builder implements View.OnClickListener {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private VitalsDataModel vitalLookup;
    private EditText mEtAddVital;
    private TextView mUnitTv,mTitle,mBPUnitTv;

    /**
     * Set only by setData. onClick reads it to choose the save path, so setData must run before
     * any save click.
     */
    String vitalKey;
    String vitalName;
    /**
     * inputVitalValue and unitName are written by isValidValue and then read by saveVitalValue
     * when it builds the request. They therefore hold whatever the latest validation produced.
     */
    private String inputVitalValue;
    private EditText mSystolicEt, mDiastolicEt;
    private VitalsDataModel systolicDataModel, diastolicDataModel;

    private String unitName;

    /**
     * May be null; both save callbacks check for that before notifying it.
     */
    private OnVitalAddListener onVitalAddListener;
    public static final String TAG_ACTIVITY = "Activity";
    public static final String TAG_ACTIVITY_LEVEL = "Movement";
    LinearLayout otherLayout;
    LinearLayout bpLayout;

    /**
     * Receives the vital name after the server reports success. For blood pressure this is
     * bloodPressure, as normalised in setData.
     */
    public interface OnVitalAddListener{
         void onVitalAdded(String vital);
    }

    /**
     * Building the dialog shows it immediately, because init ends with create and show. The caller
     * still has to call setData before the user saves.
     */
    public VitalAddDialog(Context context,OnVitalAddListener onVitalAddListener) {
        super(context);
        mContext = context;
        this.onVitalAddListener  = onVitalAddListener ;
        this.vitalKey = vitalKey;
        init();
    }


    /**
     * Looks up the views of both layouts up front, because setData decides later which one is
     * visible. This object becomes the click listener for the close and save views. create runs
     * only after setView, so the dialog holds the inflated view.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.vital_add_popup, null);
        mTitle = (TextView)rootView.findViewById(R.id.tv_title);
        mEtAddVital = (EditText)rootView.findViewById(R.id.et_add_value);
        mUnitTv = (TextView)rootView.findViewById(R.id.tv_unit);
        mBPUnitTv = (TextView)rootView.findViewById(R.id.bp_tv_unit);

        otherLayout = (LinearLayout) rootView.findViewById(R.id.otherVitalLayout);
        bpLayout = (LinearLayout) rootView.findViewById(R.id.bpLayout);

        mSystolicEt = rootView.findViewById(R.id.systolicEt);
        mDiastolicEt = rootView.findViewById(R.id.diastolicEt);
        rootView.findViewById(R.id.tv_close).setOnClickListener(this);
        rootView.findViewById(R.id.saveButton).setOnClickListener(this);

        setView(rootView);
        mAlertDialog = create();
        mAlertDialog.show();
    }

    /**
     * Changes the passed model: any of the three blood-pressure names is rewritten to
     * bloodPressure with the blood-pressure title, so later code and the listener see one name.
     * The unit label follows the user's preferences. For example, Weight under standard
     * measurement shows lbs without reading the model unit. BloodSugar shows mg/dL when that is
     * the stored glucose unit, and mmol/L otherwise.
     */
    public void setData(VitalsDataModel vitalLookupTemp) {
        this.vitalLookup = vitalLookupTemp;
        vitalName = vitalLookupTemp.getVital();

        if(vitalName.equalsIgnoreCase("bloodPressure") || vitalName.equalsIgnoreCase("BloodPressure_Systolic")
                || vitalName.equalsIgnoreCase("BloodPressure_Diastolic")) {
            vitalLookupTemp.setVital("bloodPressure");
            vitalLookupTemp.setTitle(mContext.getString(R.string.blood_pressure));
            vitalName = vitalLookupTemp.getVital();
        }

        if(vitalName.equalsIgnoreCase("bloodPressure")){
            bpLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
            mBPUnitTv.setText(vitalLookupTemp.getUnit());
        }else{
            bpLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
        }

        mTitle.setText(String.format("%s %s", getContext().getString(R.string.add), vitalLookupTemp.getTitle()));
        mEtAddVital.setHint(String.format("%s %s", getContext().getString(R.string.enter), vitalLookupTemp.getTitle()));

        if(vitalLookupTemp.getVital().equalsIgnoreCase("Weight") && AppSharedPref.getUnitMeasurement(mContext)
                .equalsIgnoreCase("standard")) {
            mUnitTv.setText("lbs");
        }else if(vitalLookupTemp.getVital().equalsIgnoreCase("Temperature")
                || vitalLookupTemp.getVital().equalsIgnoreCase("SkinTemperature")){
            if(AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard"))
                mUnitTv.setText(mContext.getResources().getString(R.string.vital_temp_statndard_unit));
            else
                mUnitTv.setText(mContext.getResources().getString(R.string.vital_temp_matric_unit));
        }else if(vitalLookupTemp.getVital().equalsIgnoreCase("BloodSugar")){
            if(UserPreference.getUserData(mContext).getGlucoseUnit().equalsIgnoreCase("mg/dL")){
                mUnitTv.setText("mg/dL");
            }else{
                mUnitTv.setText("mmol/L");
            }
        }
        else {
            mUnitTv.setText(vitalLookupTemp.getUnit());
        }
        LogUtils.LOGD("VITALUNIT", "vital name "+ vitalLookupTemp.getVital());
        LogUtils.LOGD("VITALUNIT", "vital unit "+ vitalLookupTemp.getUnit());
        // The input filter goes only on the single-value field; the systolic and diastolic fields
        // get none here.
        mEtAddVital.setFilters(new InputFilter[]{ Utils.getInputFilter(mContext,vitalLookupTemp.getVital()) });
    }

    /**
     * Dispatches by view id; the close and save views are the only ones this object is registered
     * on.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_close) {
            closeDialog();
        }else if(view.getId()==R.id.saveButton){
            if(vitalName.equalsIgnoreCase("bloodPressure"))
                saveBPVitalValue();
            else
                saveVitalValue();
        }
    }

    /**
     * Empty input gets a toast here. Out-of-range input gets its toast inside isValidValue, so
     * this method just returns. isValidValue must run before addVital, because it fills
     * inputVitalValue and unitName, which the request sends. Any exception is only printed,
     * leaving the dialog open with no message.
     */
    private void saveVitalValue() {
        try {
            if(TextUtils.isEmpty(mEtAddVital.getText().toString())) {
                Toast.makeText(getContext(), getContext().getString(R.string.enter_valid_value), Toast.LENGTH_LONG).show();
            } else{
                if (!isValidValue(mEtAddVital.getText().toString(), vitalLookup))
                    return;
                else {
                    VitalAlertWebservice.getInstance(mContext).addVital(true, new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject result) {
                                    // optInt yields 0 when the success key is missing or not
                                    // numeric. So a null result, or anything other than success 1,
                                    // counts as failure. Neither outcome dismisses the dialog
                                    // here.
                                    if (result != null && result.optInt("success") == 1) {
                                        if(onVitalAddListener!=null){
                                            onVitalAddListener.onVitalAdded(vitalLookup.getVital());
                                        }
                                        Toast.makeText(getContext(), getContext().getString(R.string.vital_added), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext(), getContext().getString(R.string.vital_add_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, AppSharedPref.getDoctorPatient(mContext), vitalLookup.getVital(),
                            inputVitalValue, unitName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both fields must be non-empty. The reading is sent as one string joined by a slash, so 120
     * and 80 become 120/80, with the model's own unit and no conversion. A value
     * Double.parseDouble cannot read throws out of isBPValidate into this catch, where it is only
     * printed.
     */
    private void saveBPVitalValue() {
        try {
            if(!TextUtils.isEmpty(mSystolicEt.getText().toString()) && !TextUtils.isEmpty(mDiastolicEt.getText().toString())) {
                if (!isBPValidate(mSystolicEt.getText().toString(),mDiastolicEt.getText().toString(), vitalLookup))
                    return;
                else {
                    VitalAlertWebservice.getInstance(mContext).addVital(true, new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject result) {
                                    if (result != null && result.optInt("success") == 1) {
                                        if(onVitalAddListener!=null){
                                            onVitalAddListener.onVitalAdded(vitalLookup.getVital());
                                        }
                                        Toast.makeText(getContext(), getContext().getString(R.string.vital_added), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext(), getContext().getString(R.string.vital_add_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, AppSharedPref.getDoctorPatient(mContext), vitalLookup.getVital(),
                            mSystolicEt.getText().toString()+"/"+mDiastolicEt.getText().toString(), vitalLookup.getUnit());
                }
            }else{
                Toast.makeText(getContext(), getContext().getString(R.string.enter_valid_value), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither save path dismisses the dialog; this method and the close view are how it is
     * dismissed.
     */
    public void closeDialog() {
        if(mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    // validation

    private boolean isValidValue(String vital, VitalsDataModel vitalLookup) {
        // Compares the entered value with the lookup's range in the unit shown to the user, and
        // stores in inputVitalValue the value to send in the lookup's unit. The range is converted
        // to the display unit, while the input is converted back. For example, under standard
        // measurement a Weight entry in lbs is checked against a range passed through convertToLb,
        // then sent after convertLBtoKG with unit Kg. Parse or conversion errors are printed and
        // return false with no toast.
        try {
            double value = Utils.convertLocaleStringToServerNumber(vital);
            double lowRangeValue = vitalLookup.getLowRange();
            double highRangeValue = vitalLookup.getHighRange();
            // Appending to an empty string uses Double's string form, so an entry of 70 is sent as
            // 70.0.
            inputVitalValue =value+"";
            if(vitalLookup.getVital().equalsIgnoreCase("BloodSugar")){
                if(!UserPreference.getUserData(mContext).getGlucoseUnit().equalsIgnoreCase("mg/dL")){
                    lowRangeValue = Utils.convertMiliGramToMiliMoles(lowRangeValue);
                    highRangeValue = Utils.convertMiliGramToMiliMoles(highRangeValue);
                    inputVitalValue = Utils.convertMilliMolesToMiliGram(value)+"";
                }
                // toLowerCase makes the sent unit mg/dl whatever unit the user sees.
                // inputVitalValue is in milligrams on both branches, because mmol/L input was
                // converted above.
                unitName = ("mg/dL").toLowerCase();
            }else if(AppSharedPref.getUnitMeasurement(getContext()).equalsIgnoreCase("standard")){
                if(vitalLookup.getVital().equalsIgnoreCase("Weight") ) {
                    lowRangeValue = Utils.convertToLb(lowRangeValue);
                    highRangeValue = Utils.convertToLb(highRangeValue);
                    inputVitalValue = Utils.convertLBtoKG(value)+"";
                    unitName = "Kg";
                }else if(vitalLookup.getVital().equalsIgnoreCase("Temperature") || vitalLookup.getVital().equalsIgnoreCase("SkinTemperature")) {
                    lowRangeValue = Utils.convertCelicusToFahrenheit(lowRangeValue);
                    highRangeValue = Utils.convertCelicusToFahrenheit(highRangeValue);
                    inputVitalValue = Utils.convertFahrenheitToCelicus(value)+"";
                    unitName = "C";
                }else {
                    // Other vitals under standard measurement send the label text set in setData
                    // unchanged, with no value conversion.
                    unitName = mUnitTv.getText().toString();
                }
            }else{
                if(vitalLookup.getVital().equalsIgnoreCase("Temperature") || vitalLookup.getVital().equalsIgnoreCase("SkinTemperature")) {
                    // Metric temperature input is already in Celsius, so only the unit name is
                    // set.
                    unitName = "C";
                }else{
                    unitName = mUnitTv.getText().toString();
                }
            }
            // The bounds are inclusive, so a value equal to either end passes. The toast shows the
            // range in the user's unit.
            if(value < lowRangeValue || value > highRangeValue) {
                Toast.makeText(getContext(), getContext().getString(R.string.vital_add_validation_text)+" "+lowRangeValue+" - "+highRangeValue, Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks systolic before diastolic, so only the first failing side is caught, though both
     * messages show both ranges. For example, 200/80 with a systolic high of 180 fails on
     * systolic, and diastolic is never checked. Bounds are inclusive and compared in the model's
     * units, without conversion.
     */
    private boolean isBPValidate(String systolicValue, String diastolicValue, VitalsDataModel vitalLookup) {
        double systolic = Double.parseDouble(systolicValue);
        double diastolic = Double.parseDouble(diastolicValue);
        if(systolic < vitalLookup.getSystolicLowRange() || systolic > vitalLookup.getSystolicHighRange()) {
            Toast.makeText(getContext(), getContext().getString(R.string.vital_add_validation_text)+" ("+vitalLookup.getSystolicLowRange()+" - "+vitalLookup.getSystolicHighRange()+") / ("+vitalLookup.getDiastolicLowRange()+" - "+vitalLookup.getDiastolicHighRange()+")", Toast.LENGTH_LONG).show();
            return false;
        }else if(diastolic < vitalLookup.getDiastolicLowRange() || diastolic > vitalLookup.getDiastolicHighRange()){
            Toast.makeText(getContext(), getContext().getString(R.string.vital_add_validation_text)+" ("+vitalLookup.getSystolicLowRange()+" - "+vitalLookup.getSystolicHighRange()+") / ("+vitalLookup.getDiastolicLowRange()+" - "+vitalLookup.getDiastolicHighRange()+")", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
