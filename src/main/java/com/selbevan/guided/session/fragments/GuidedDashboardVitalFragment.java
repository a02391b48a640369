/*
 * Shows one vital-measurement step of a guided session. The patient can type a value or capture
 * one from a Bluetooth or photo-reading (OCR) peripheral, and the result is posted to the server.
 * setVitalData must have supplied the module before the view is created; otherwise setVitalValues
 * in onViewCreated fills nothing. A GUIDED_SESSION_VITAL_NEXT broadcast runs sendDataToServer,
 * which validates the value, converts it back to server units, marks the session step(s) complete
 * and then posts the value. Returned guidance is cached in the static guidanceLinkedHashMap.
 * Peripheral readings arrive through the record button's local broadcast or the passive Bluetooth
 * listener started in onCreate, and reach the fields via updatePeripheralVitalData.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.belnovel.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.belnovel.fragment.BluetoothReadFragment;
import com.selbevan.vitals.belnovel.fragment.VitalSnapConfirmFragment;
import com.selbevan.vitals.belnovel.model.PeripheralModel;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.model.UserData;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.BluetoothPeripheralController;
import com.belnovel.mobile.ble.PassiveBluetoothManager;
import com.belnovel.mobile.ocr.OCRPeripheral;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Screen for the vital step of a guided session module.
 */

public class GuidedDashboardVitalFragment extends BaseGuidedSessionFragment implements PeripheralDataListener {
    /**
     * Action of the local broadcast that getPeripheralData sends when exactly one past Bluetooth
     * peripheral exists. It is also the filter mMessageReceiver is registered with when the record
     * button is tapped.
     */
    public static final String GUIDED_BELNOVEL_BORADCAST_RECEIVER = "guided_belnovel_listener";
    private TextView vitalName;

    private EditText vitalValueEt;
    private EditText vitalSysEt;
    private EditText vitalDiasEt;
    private TextView vitalUnit;
    private TextView vitalDate;

    //Vitals accepted from a peripheral reading
    private List<String> vitalList = new ArrayList<>();
    //Store the Guidance History.
    public static LinkedHashMap<String, Guidance> guidanceLinkedHashMap = new LinkedHashMap<>();

    /**
     * Starts as a bare instance so that isDialogVisible and setRecordList can be called before any
     * dialog exists. It is replaced through newInstance each time a read dialog is opened.
     */
    private BluetoothReadFragment bluetoothReadFragment = new BluetoothReadFragment();
    private LinearLayout recordLayout;
    private ImageView recordIv;

    /**
     * Set together with htVitalStep by setVitalData; most methods below dereference both without a
     * null check, so they assume setVitalData ran first.
     */
    private HTmodule hTmodule;
    private HTVitalStep htVitalStep;
    /**
     * Read from AppSharedPref in onViewCreated. "standard" (case ignored) means pounds and
     * Fahrenheit are shown and converted back before posting; any other value is handled as
     * metric.
     */
    private String metricUnit = null;
    /**
     * Accepted range in the unit currently displayed, written by converUnitMeasureMent and checked
     * by isValidate when a single value is submitted.
     */
    double lowRange;
    private TextView vitalInstructions;
    /**
     * Vital code of the current step, empty until setVitalValues sees a non-null vital. It selects
     * the blood-pressure paths and the peripheral types the passive listener accepts.
     */
    private String vitalKey = "";
    double highRange;

    /**
     * JSON keys read from each entry of the array given to updatePeripheralVitalData: the vital
     * name, its value and its unit.
     */
    public static final String KEY_VALUE = "value";
    public static final String KEY_RAWDATE = "rawDate";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_NAME = "name";
    private View bpLayout;

    /**
     * Static, so a heart rate taken during one vital step, for example from a blood-pressure
     * monitor reading, is still available to a later HeartRate step. setDataInUI uses it there
     * when it is non-zero.
     */
    public static int bleHRValue;
    /**
     * Alert opened by the passive listener's onFail; onPeripheralDiscovered dismisses it when a
     * new device is found.
     */
    private AlertDialog failDialog;
    /**
     * Set to true by the passive listener whenever a peripheral is discovered or a passive read
     * fails.
     */
    boolean isPassiveRecorded = false;

    /**
     * The cast throws ClassCastException if the module's step is not an HTVitalStep.
     */
    public void setVitalData(HTmodule module) {
        hTmodule = module;
        htVitalStep = (HTVitalStep) module.getModuleStep();
    }

    /**
     * Must run after the views are bound, which is why onViewCreated calls it. vitalList receives
     * the step's vital plus "HeartRate", so peripheral dialogs accept a heart-rate reading
     * alongside the main vital.
     */
    public void setVitalValues() {
        if (hTmodule != null && htVitalStep != null) {
            if (htVitalStep.getVital() != null) {
                vitalKey = htVitalStep.getVital();
                vitalList.add(htVitalStep.getVital());
                vitalList.add("HeartRate");
                // Shows the record button only for vitals that recordVitals can map to a
                // peripheral type.
                isRecordAvailble(htVitalStep.getVital());
                // Blood pressure needs separate systolic and diastolic fields, so the single value
                // field is hidden.
                if (htVitalStep.getVital().equalsIgnoreCase("BloodPressure")) {
                    vitalValueEt.setVisibility(View.GONE);
                    bpLayout.setVisibility(View.VISIBLE);
                } else {
                    vitalValueEt.setVisibility(View.VISIBLE);
                    bpLayout.setVisibility(View.GONE);
                }
            }

            String titleStr = hTmodule.getTitle();
            vitalName.setText(Html.fromHtml(titleStr));
            // This local shadows the vitalName TextView field; the vital code, not the title,
            // selects the instruction text.
            String vitalName = htVitalStep.getVital();
            String strVitalInstructions = getVitalInstructions(ctx, vitalName);

            vitalInstructions.setText(strVitalInstructions);
            // getVitalInstructions returns an empty string for HeartRate and unknown codes, so the
            // instruction view is hidden in those cases.
            if (strVitalInstructions.length() > 0) {
                vitalInstructions.setVisibility(View.VISIBLE);
            } else {
                vitalInstructions.setVisibility(View.GONE);
            }

            // Runs last, once the layout choice is made, because it fills the value fields and
            // sets the unit and the validation ranges.
            converUnitMeasureMent(htVitalStep);
        }
    }

    /**
     * Is Record funtionality available
     *
     * @param vitalKey: type of vital to check if record is supported
     */
    private void isRecordAvailble(String vitalKey) {
        // The match is case-sensitive, unlike the equalsIgnoreCase checks in recordVitals.
        String[] vitalVals = {
                "Weight",
                "HeartRate",
                "Oxygen",
                "BloodPressure",
                "BloodSugar",
                "Temperature",
        };
        if (Arrays.asList(vitalVals).contains(vitalKey)) {
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "last updated" line. A null date shows the never-recorded text and ignores the
     * value. Values containing "/" (blood pressure, e.g. "120/80") skip localNumberFormat, and a
     * null value is shown as "0" followed by the unit. For example, value "72.5", unit "kg" and a
     * date produce a bold label, the localized "72.5 kg", a line break and the reformatted date.
     */
    private void infoString(String value, String unit, String date) {
        if (date == null) {
            vitalDate.setText(getString(R.string.vital_last_updated) + " " + getString(R.string.never_recorded));
            return;
        }

        //Date change
        LogUtils.LOGD("VITAL_DATE", "Vital value  " + value + " vital date :: before change " + date);
        // Rewrites the raw stored date into its display form before it is appended after the line
        // break.
        date = DateUtils.getUpdatedDateTime(ctx, date);
        LogUtils.LOGD("VITAL_DATE", "Vital value  " + value + " vital date :: after change " + date);

        StringBuilder sb = new StringBuilder("");
        sb.append("<b>" + getString(R.string.vital_last_updated) + "</b>  ");
        if (value != null) {
            if (!value.contains("/"))
                sb.append(Utils.localNumberFormat(value) + " " + unit);
            else
                sb.append(value + " " + unit);
        } else
            sb.append("0 " + unit);
        sb.append("<br />" + date);
        CharSequence desc = Html.fromHtml(sb.toString());
        vitalDate.setText(desc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guided_dashboard_vital_view_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        vitalName = (TextView) view.findViewById(R.id.introText);
        vitalValueEt = (EditText) view.findViewById(R.id.vitalEt);
        vitalValueEt.setOnFocusChangeListener(mOnFocusChangeListener);
        vitalUnit = (TextView) view.findViewById(R.id.vital_unit);
        vitalDate = (TextView) view.findViewById(R.id.tv_value_last_updated);
        recordLayout = view.findViewById(R.id.record_layout);
        recordIv = view.findViewById(R.id.recordIv);

        vitalInstructions = (TextView) view.findViewById(R.id.vital_instruction);
        vitalSysEt = (EditText) view.findViewById(R.id.vitalSysEt);
        // The systolic and diastolic fields get a generic number filter here; the single value
        // field gets a vital-specific filter later in converUnitMeasureMent.
        vitalSysEt.setFilters(new InputFilter[]{Utils.numberInputFilter});
        vitalDiasEt = (EditText) view.findViewById(R.id.vitalDiasEt);
        vitalDiasEt.setFilters(new InputFilter[]{Utils.numberInputFilter});
        vitalSysEt.setOnFocusChangeListener(mOnFocusChangeListener);
        vitalDiasEt.setOnFocusChangeListener(mOnFocusChangeListener);
        recordLayout.setOnClickListener(recordClickListener);
        // metricUnit and bpLayout must be assigned before setVitalValues runs, because
        // converUnitMeasureMent calls equalsIgnoreCase on metricUnit and setVitalValues toggles
        // bpLayout.
        metricUnit = AppSharedPref.getUnitMeasurement(ctx);
        bpLayout = view.findViewById(R.id.bp_layout);

        setVitalValues();
        if (hTmodule != null) {
            // Clears the module's modify flag once the fields have been filled from the stored
            // step.
            hTmodule.setModify(false);
        }
    }

    /**
     * Shared by all three input fields; it hides the soft keyboard whenever one of them loses
     * focus.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                hideKeyboard(view);
            }
        }
    };

    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The receiver is registered before recordVitals so it is already listening when
            // getPeripheralData sends its broadcast for a single past Bluetooth peripheral.
            setBroadCastForBelnovel();
            if (htVitalStep != null) {
                recordVitals(htVitalStep.getVital());
            }
        }
    };

    /**
     * Maps a vital code to the peripheral type, ignoring case. Codes outside these six do nothing.
     */
    public void recordVitals(String vitalCode) {
        if (vitalCode.equalsIgnoreCase("BloodPressure")) {
            getPeripheralData(PeripheralType.BLOOD_PRESSURE_MONITOR);
        } else if (vitalCode.equalsIgnoreCase("Weight")) {
            getPeripheralData(PeripheralType.WEIGHT_SCALE);
        } else if (vitalCode.equalsIgnoreCase("Oxygen")) {
            getPeripheralData(PeripheralType.PULSE_OXIMETER);
        } else if (vitalCode.equalsIgnoreCase("HeartRate")) {
            getPeripheralData(PeripheralType.HEART_RATE_MONITOR);
        } else if (vitalCode.equalsIgnoreCase("Temperature")) {
            getPeripheralData(PeripheralType.THERMOMETER);
        } else if (vitalCode.equalsIgnoreCase("BloodSugar")) {
            getPeripheralData(PeripheralType.GLUCOSE_METER);
        }
    }

    /**
     * With exactly one past peripheral, the flow goes straight to it. An OCR device opens the snap
     * instructions screen. Any other device is sent as a local broadcast, which mMessageReceiver
     * turns into the Bluetooth read dialog. With zero or several past peripherals, including a
     * null model that leaves both lists empty, SelectedPeripheralActivity is opened to choose one.
     */
    private void getPeripheralData(PeripheralType peripheralType) {
        PeripheralModel peripheralModel = BelnovelUtils.getPeripheralModel(ctx, peripheralType);
        ArrayList<Peripheral> peripherals = new ArrayList<>();
        ArrayList<Peripheral> mPeripheralList = new ArrayList<>();

        if (peripheralModel != null) {
            mPeripheralList = peripheralModel.getFilteredPastPeripheralList();
            peripherals = peripheralModel.getFilteredPeripheralList();
        }

        if (mPeripheralList.size() == 1) {
            if (mPeripheralList.get(0).getConnectionType() == Peripheral.ConnectionType.OCR) {
                // for ocr flow.
                Intent intent = new Intent(ctx, VitalSnapInstructionsActivity.class);
                intent.putExtra("peripheral", mPeripheralList.get(0));
                intent.putExtra("fromGuidedDashboard", true);
                startActivity(intent);
            } else {// for bluetooth flow.
                Intent intent = new Intent(GUIDED_BELNOVEL_BORADCAST_RECEIVER);
                intent.putExtra("peripheral", mPeripheralList.get(0));
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }
        } else {
            Intent intent;
            intent = new Intent(ctx, SelectedPeripheralActivity.class);
            intent.putExtra("past_peripheral_list", mPeripheralList);
            intent.putExtra("peripheral_list", peripherals);
            intent.putExtra("peripheral_type", peripheralType);
            intent.putExtra("fromGuidedDashboard", true);
            startActivity(intent);
        }
    }

    private void setBroadCastForBelnovel() {
        // Each tap of the record button registers mMessageReceiver. It is unregistered again after
        // a read or confirm dialog has been shown.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(GUIDED_BELNOVEL_BORADCAST_RECEIVER));
    }

    private void unRegisterBelnovelBroadcast() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The empty body adds nothing to the outgoing bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Treats an Intent carrying a "peripheral_type" string extra as an OCR result with peripheral,
     * record and image bytes. Any other Intent is treated as a Bluetooth peripheral to read from.
     * Either path ignores an Intent whose peripheral extra is missing.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("peripheral_type") != null) {
                OCRPeripheral ocrPeripheral = (OCRPeripheral) intent.getSerializableExtra("peripheral");
                Record mRecord = (Record) intent.getSerializableExtra("record");
                byte[] image = intent.getByteArrayExtra("image");
                if (ocrPeripheral != null) {
                    callOCRPeripheralDialog(ocrPeripheral, mRecord, image);
                }
            } else {
                BluetoothPeripheral peripheral = (BluetoothPeripheral) intent.getSerializableExtra("peripheral");
                if (peripheral != null) {
                    callBluetoohPeripheralDialog(peripheral);
                }
            }
        }
    };

    /**
     * Decodes the snapshot image if present, then shows the confirm dialog. The receiver is
     * unregistered afterwards so later broadcasts with this action do not reopen the dialog.
     */
    private void callOCRPeripheralDialog(OCRPeripheral ocrPeripheral, Record mRecord, byte[] image) {
        Bitmap bitmap = null;
        if (image != null) {
            bitmap = convertByteArrayToBitmap(image);
        }
        showOCRDialog(ocrPeripheral, mRecord, bitmap);
        unRegisterBelnovelBroadcast();
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and the
     * confirm dialog then receives a null bitmap.
     */
    private Bitmap convertByteArrayToBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    private void callBluetoohPeripheralDialog(BluetoothPeripheral peripheral) {
        // Only non-OCR connections open the Bluetooth read dialog here; the receiver is
        // unregistered only when a dialog was shown.
        if (peripheral.getConnectionType() != Peripheral.ConnectionType.OCR && peripheral != null) {
            showDialog(peripheral);
            unRegisterBelnovelBroadcast();
        }
    }

    /**
     * Finds this fragment by its class-name tag. It therefore returns true only if the fragment
     * was added with that tag and is currently visible.
     */
    private boolean isFragmentVisible() {
        if (getFragmentManager() != null) {
            GuidedDashboardVitalFragment fragment = (GuidedDashboardVitalFragment) getFragmentManager().findFragmentByTag(GuidedDashboardVitalFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by the passive listener. The dialog opens only while this fragment is visible and no
     * read dialog is already showing, so repeated discoveries do not stack dialogs. Passing this
     * makes the dialog report readings back to updatePeripheralVitalData, and vitalList tells it
     * which vitals to accept.
     */
    void showDialog(BluetoothPeripheral bluetoothPeripheral, boolean fromBackground) {
        if (isFragmentVisible()) {
            if (!bluetoothReadFragment.isDialogVisible()) {
                bluetoothReadFragment = BluetoothReadFragment.newInstance(bluetoothPeripheral, this, fromBackground, true);
                bluetoothReadFragment.setActiveVitalsList(vitalList);
                bluetoothReadFragment.show(getFragmentManager(), "dialog");
            }
        } else {
            LogUtils.LOGD("devtag", "Fragment is not visible");
        }
    }

    /**
     * Used by the record-button flow. Unlike the overload above, it does not check fragment
     * visibility and passes false for fromBackground.
     */
    void showDialog(BluetoothPeripheral bluetoothPeripheral) {
        bluetoothReadFragment = new BluetoothReadFragment();
        if (!bluetoothReadFragment.isDialogVisible()) {
            bluetoothReadFragment = BluetoothReadFragment.newInstance(bluetoothPeripheral, this, false, true);
            bluetoothReadFragment.setActiveVitalsList(vitalList);
            bluetoothReadFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * This fragment is passed as the listener, so confirmed OCR readings also arrive through
     * updatePeripheralVitalData.
     */
    void showOCRDialog(OCRPeripheral ltBluetoothPeripheral, Record mRecord, Bitmap bitmap) {
        VitalSnapConfirmFragment vitalSnapConfirmFragment = VitalSnapConfirmFragment.
                newInstance(ltBluetoothPeripheral, mRecord, bitmap, this);
        vitalSnapConfirmFragment.setActiveVitalsList(vitalList);
        vitalSnapConfirmFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void cancelPeripheralVital() {

    }

    /**
     * Parses the reading array from a peripheral dialog. The entry whose name equals vitalKey
     * fills the input fields. A separate HeartRate entry only updates bleHRValue, truncated to an
     * int. For example, on a BloodPressure step,
     * [{"name":"BloodPressure","value":"120/80","unit":"mmHg"},{"name":"HeartRate","value":"72.0"}]
     * fills 120 and 80 and sets bleHRValue to 72. On a HeartRate step the heart-rate entry matches
     * vitalKey first, so it fills the field instead. Malformed JSON and non-numeric heart rates
     * are logged and skipped.
     */
    @Override
    public void updatePeripheralVitalData(String vitalArray) {
        try {
            if (!vitalArray.isEmpty()) {
                // each entry holds the vital name, value and unit
                JSONArray vitalJsonArray = new JSONArray(vitalArray);
                for (int i = 0; i < vitalJsonArray.length(); i++) {
                    final JSONObject jsonObject = vitalJsonArray.optJSONObject(i);
                    String vitalNameValue = jsonObject.optString(KEY_NAME);
                    if (vitalNameValue.equalsIgnoreCase(vitalKey)) {
                        setDataInUIFromBLE(jsonObject.optString(KEY_VALUE), jsonObject.optString(KEY_UNIT));
                    } else if (vitalNameValue.equalsIgnoreCase("HeartRate")) {
                        try {
                            Double value = Double.valueOf(Double.parseDouble(jsonObject.optString(KEY_VALUE)));
                            bleHRValue = value.intValue();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * OK-button handler for the passive-failure alert; the AlertDialog dismisses itself on the
     * click, so the handler has no work to do.
     */
    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Update Vital Step in Server and Send Data to server
     */

    private void postVitalStepCompleteData(final String vitalName, final String vitalValue, final String unit, final WebServiceV2.WebServiceCallback vitalDataCallback) {

        // Branches on the vitalKey field, not the vitalName parameter. Blood pressure completes
        // two session steps, every other vital completes one.
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            postVitalBloodPressureStepCompleteData(vitalName, vitalValue, unit, vitalDataCallback);
        } else {
            LogUtils.LOGD("POST_DATA", "Post Vital step completed ");
            updateStepId(vitalName, vitalValue, unit, vitalDataCallback);
        }


    }

    private void updateStepId(final String vitalName, final String vitalValue, final String unit, final WebServiceV2.WebServiceCallback vitalDataCallback) {

        // Marks the module's step complete on the server first, and only after that succeeds does
        // it post the value. On failure it shows a toast, resets the local completed flag and
        // posts no value.
        new HTHelper().postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), hTmodule.getStepId(), new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                LogUtils.LOGD("POST_DATA", "Success Vital step completed ");
                // call vital data
                if (vitalValue.isEmpty()) {
                    // An empty value means no reading was entered, so the step advances without
                    // posting vital data.
                    stepCompleted(true);
                } else
                    sendVitalData(vitalName, vitalValue, unit, vitalDataCallback);
                // The progress broadcast for this step is sent on both branches, after the value
                // post has been started.
                Utility.updateProgressGuidedSessionBroadcast(ctx, hTmodule.getStepId());
            }

            @Override
            public void onError(String error) {
                Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                hTmodule.setStepCompleted(false);
                LogUtils.LOGD("POST_DATA", "Error posting vital step");
            }
        });

    }


    private void postVitalBloodPressureStepCompleteData(final String vitalName, final String vitalValue, final String unit, final WebServiceV2.WebServiceCallback vitalDataCallback) {

        // For blood pressure the step id holds two ids joined by "/", e.g. "101/102": systolic
        // step 101 is posted first, and diastolic step 102 only after that succeeds. An id that
        // does not split into exactly two parts posts nothing and runs no callback.
        final String stepArray[] = hTmodule.getStepId().split("/");
        if (stepArray.length == 2) {

            LogUtils.LOGD("devtag","step Id for sys " +stepArray[0] + " step id for dias " +stepArray[1]);

            LogUtils.LOGD("POST_DATA", "Blood pressure first Vital step completed ");
            new HTHelper().postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), stepArray[0], new HTHelper.GuidedSessionCallback() {
                @Override
                public void onResponseRecieved(Object response) {
                    LogUtils.LOGD("POST_DATA", "Sending pressure Second Vital step " + response);
                    // Progress for the systolic step is broadcast as soon as it succeeds, before
                    // the diastolic request is made.
                    Utility.updateProgressGuidedSessionBroadcast(ctx, stepArray[0]);
                    new HTHelper().postSessionStep(ctx, true, hTmodule.getGuidedSesionId(), stepArray[1], new HTHelper.GuidedSessionCallback() {
                        @Override
                        public void onResponseRecieved(Object response) {
                            LogUtils.LOGD("POST_DATA", "Success pressure Second Vital step completed ");
                            // call vital data
                            if (vitalValue.isEmpty()) {
                                // Same rule as the single-step path: an empty value advances the
                                // session without posting vital data.
                                stepCompleted(true);
                            } else
                                sendVitalData(vitalName, vitalValue, unit, vitalDataCallback);
                            Utility.updateProgressGuidedSessionBroadcast(ctx, stepArray[1]);
                        }

                        @Override
                        public void onError(String error) {
                            Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                            hTmodule.setStepCompleted(false);
                            LogUtils.LOGE("POST_DATA", "Error posting vital step");
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    // A failed systolic post stops the chain, so the diastolic step is never
                    // posted.
                    Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
                    hTmodule.setStepCompleted(false);
                    LogUtils.LOGE("POST_DATA", "Error posting Blood pressure first vital step");
                }
            });
        }
    }


    /*
    * Send Data to Server If unit measure change according to either Standard or Metric system
    * */
    private void dataChangeForMeasurementUnit(String vitalKey, String value, String unit) {
        // Converts the displayed value back to server units (kg, Celsius, mg/dL), clears cached
        // guidance for the vital so fresh guidance can replace it, and posts. A blank vitalKey
        // does nothing.
        if (!vitalKey.trim().isEmpty()) {
            if (vitalKey.equalsIgnoreCase("BloodPressure")) {
                // Blood-pressure guidance is cached under separate systolic and diastolic keys, so
                // both are cleared.
                removePreExistingGuidance("BloodPressure_Systolic");
                removePreExistingGuidance("BloodPressure_Diastolic");
            } else {
                removePreExistingGuidance(vitalKey);
            }
            //On Glucose check for Metric Unit
            if (vitalKey.equalsIgnoreCase("BloodSugar")) {
                // Blood sugar follows the user's glucose unit instead of metricUnit. A non-mg/dL
                // preference means the typed value is mmol/L: for example 5.5 is converted to
                // milligrams and the unit becomes "mg/dL". The unit is then lower-cased, so the
                // server always receives "mg/dl".
                String server_unit = UserPreference.getUserData(ctx).getGlucoseUnit();
                if (!server_unit.equalsIgnoreCase("mg/dL")) {
                    value = "" + Utils.convertMilliMolesToMiliGram(Double.parseDouble(value));
                    unit = "mg/dL";
                }

                if (unit.equalsIgnoreCase("mg/dL"))
                    unit = unit.toLowerCase();

                // send value and unit response to server.
                postVitalsData(vitalKey, value, unit, vitalPostCallback);

            } else if (metricUnit.equalsIgnoreCase("standard")) {
                // In standard mode, weight is converted from pounds to kilograms and temperature
                // from Fahrenheit to Celsius. Other vitals are posted unchanged.
                if (vitalKey.equalsIgnoreCase("Weight")) {
                    value = "" + Utils.convertLBtoKG(Double.parseDouble(value.trim()));
                    unit = "KG";
                    postVitalsData(vitalKey, value, unit, vitalPostCallback);
                } else if (vitalKey.equalsIgnoreCase("Temperature") || vitalKey.equalsIgnoreCase("SkinTemperature")) {
                    value = (value != null) ? "" + Utils.convertFahrenheitToCelicus(Double.parseDouble(value.trim())) : value;
                    unit = "C";
                    postVitalsData(vitalKey, value, unit, vitalPostCallback);
                } else {
                    // send value and unit response to server.
                    postVitalsData(vitalKey, value, unit, vitalPostCallback);
                }
            } else {
                // In metric mode the value is already in server units, and only the unit label is
                // normalised to "C" or "KG".
                if (vitalKey.equalsIgnoreCase("Temperature") || vitalKey.equalsIgnoreCase("SkinTemperature"))
                    unit = "C";
                else if (vitalKey.equalsIgnoreCase("Weight"))
                    unit = "KG";

                // send value and unit response to server.
                postVitalsData(vitalKey, value, unit, vitalPostCallback);
            }
        }

    }

    /**
     * Passes the value callback through, giving the chain postVitalStepCompleteData, then the step
     * post(s), then sendVitalData, then the callback.
     */
    private void postVitalsData(String vitalKey, String value, String unit, WebServiceV2.WebServiceCallback vitalDataCallback) {
        LogUtils.LOGD("POST_DATA", "Going to post vital step complete ");
        postVitalStepCompleteData(vitalKey, value, unit, vitalDataCallback);
    }

    /**
     * Sends Data to Server
     */

    private void sendVitalData(String vitalKey, String value, String unit, WebServiceV2.WebServiceCallback vitalDataCallback) {
        LogUtils.LOGD("POST_DATA", "Going to post Vital DATA ");
        // The step's value and date are updated locally before the blank check, so a blank value
        // also overwrites them.
        htVitalStep.setValue(value);
        htVitalStep.setRawDate(DateUtils.getCurrentDateInServerFormat());
        if (value == null || value.trim().isEmpty()) {
            showToastMsg(R.string.please_enter_valid_value);
            return;
        }
        VitalsWebservice2.destroy();//Destroy this specitic call if exists
        // The guided session id ties the vital to this session; the server response is handled by
        // the supplied callback, normally vitalPostCallback.
        VitalsWebservice2.getInstance(ctx).postGuidedVitalsData(true, vitalDataCallback, vitalKey, value, unit, hTmodule.getGuidedSesionId());
    }

    /**
     * On success it records completion and then either signals module completion (last module) or
     * advances to the next module; on error it clears the completed flag.
     */
    HTHelper.GuidedSessionCallback vitalModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            hTmodule.setStepCompleted(true);
            if (hTmodule.isLastModule()) {
                sendCheckModuleCompleteBroadcast();
            } else {
                moveToNextModule();
            }
        }

        @Override
        public void onError(String error) {
            Utils.showToastMsg(ctx, R.string.step_complete_error_msg);
            hTmodule.setStepCompleted(false);
        }
    };

    /**
     * Unlike vitalModuleStepCallback, it advances without setting the step completed on success;
     * an error only clears the completed flag.
     */
    HTHelper.GuidedSessionCallback systolicModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            if (hTmodule.isLastModule()) {
                sendCheckModuleCompleteBroadcast();
            } else {
                moveToNextModule();
            }
        }

        @Override
        public void onError(String error) {
            hTmodule.setStepCompleted(false);
        }
    };

    /**
     * A response with "success" equal to 1 completes the step (advancing or finishing the module)
     * and then caches the returned guidance. Any other value shows a retry toast and stays on the
     * step. A missing "success" key throws JSONException, which shows the same toast.
     */
    WebServiceV2.WebServiceCallback vitalPostCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LogUtils.LOGD("POST_DATA", "Posted Vital DATA " + response);
            try {
                if (response != null && response.getInt("success") == 1) {
                    LogUtils.LOGD("POST_DATA", "Success Posted Vital DATA ");
                    stepCompleted(true);
                    getGuidance(response);
                } else
                    showToastMsg(R.string.error_retrieving_data_try_again_);
            } catch (JSONException e) {
                e.printStackTrace();
                showToastMsg(R.string.error_retrieving_data_try_again_);
                LogUtils.LOGD("POST_DATA", "ERROR while post Vital DATA " + response);
            }

        }
    };

    /**
     * Each entry of the "message" array becomes a Guidance headed with the module title and stored
     * under its "vital" field. The guidance and video flags are set only when true.
     */
    private void getGuidance(JSONObject response) {
        if (response.optInt("success") == 1) {
            JSONArray guidanceArray = response.optJSONArray("message");
            for (int i = 0; i < guidanceArray.length(); i++) {
                Guidance guidance = new Guidance();
                guidance.setHeader(hTmodule.getTitle());
                JSONObject object = guidanceArray.optJSONObject(i);
                if (object.optString("guidanceText") != null)
                    guidance.setGuidanceText(object.optString("guidanceText"));
                if (object.optString("videoUrl") != null)
                    guidance.setVideoUrl(object.optString("videoUrl"));
                if (object.optString("attachmentUrl") != null)
                    guidance.setAttachmentUrl(object.optString("attachmentUrl"));
                if (object.optString("attachmentMimeType") != null)
                    guidance.setAttachmentMimeType(object.optString("attachmentMimeType"));
                if (object.optBoolean("guidance"))
                    guidance.setGuidance(object.optBoolean("guidance"));
                if (object.optBoolean("video"))
                    guidance.setVideo(object.optBoolean("video"));

                String vitalName = object.optString("vital");
                // Removing before putting moves the entry to the end of the LinkedHashMap's
                // insertion order; a plain put on an existing key would keep its old position.
                removePreExistingGuidance(vitalName);
                guidanceLinkedHashMap.put(vitalName, guidance);
            }

        }
    }

    /**
     * Removes the cached guidance for this vital name; a name that is not cached leaves the map
     * unchanged.
     */
    private void removePreExistingGuidance(String vitalName) {
        if (guidanceLinkedHashMap != null && guidanceLinkedHashMap.containsKey(vitalName))
            guidanceLinkedHashMap.remove(vitalName);

    }


    /*
    * Vital step has been completed
     * */
    private void stepCompleted(boolean success) {
        // Stores the outcome on the module, then either broadcasts that the last module is done or
        // moves on to the next module.
        hTmodule.setStepCompleted(success);

        if (hTmodule.isLastModule()) {
            sendCheckModuleCompleteBroadcast();
        } else {
            moveToNextModule();
        }
    }

    /*
    * Convert UNIT Measurement to either Standard(lb/F) or Metric (kg/C) and Weight decimal point
     * */

    private void converUnitMeasureMent(HTVitalStep moduleStep) {
        // Stored values and ranges are in server units (kg, Celsius, mg/dL) and are converted here
        // for display according to metricUnit or the glucose preference. The matching preferred
        // unit is saved in UserData for peripheral readings. A null stored value stays null and is
        // shown as never recorded or left empty.
        String value = moduleStep.getValue();
        // getInputFilter for each vital
        vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(getActivity(), moduleStep.getVital())});
        if (moduleStep.getVital() != null && moduleStep.getVital().equalsIgnoreCase("Weight")) {
            if (metricUnit.equalsIgnoreCase("standard")) {
                // The stored kilogram value is converted to pounds and then rounded through
                // convertToSingleFraction; the low and high limits are converted the same way so
                // that validation compares pounds with pounds.
                value = (moduleStep.getValue() != null) ? "" + Utils.convertToSingleFraction(Double.parseDouble("" + Utils.convertKgtoLB(Double.parseDouble(moduleStep.getValue())))) : value;
                lowRange = Utils.convertKgtoLB(moduleStep.getLowRange());
                highRange = Utils.convertKgtoLB(moduleStep.getHighRange());
                setDataInUI(value, (getResources().getString(R.string.vital_weight_standard_unit)));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds);
            } else {
                value = (moduleStep.getValue() != null) ? "" + Utils.convertToSingleFraction(Double.parseDouble(moduleStep.getValue())) : value;
                setDataInUI(value, (getResources().getString(R.string.vital_weight_matric_unit)));
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Kilograms);
                lowRange = moduleStep.getLowRange();
                highRange = moduleStep.getHighRange();
            }

        } else if (moduleStep.getVital() != null && (moduleStep.getVital().equalsIgnoreCase("Temperature") || moduleStep.getVital().equalsIgnoreCase("SkinTemperature"))) {
            if (metricUnit.equalsIgnoreCase("standard")) {
                //set Fah
                value = (moduleStep.getValue() != null) ? "" + Utils.convertCelicusToFahrenheit(Double.parseDouble(moduleStep.getValue())) : value;
                lowRange = Utils.convertCelicusToFahrenheit(moduleStep.getLowRange());
                highRange = Utils.convertCelicusToFahrenheit(moduleStep.getHighRange());
                setDataInUI(value, (getResources().getString(R.string.vital_temp_statndard_unit)));
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit);
            } else {//set Cel
                value = (moduleStep.getValue() != null) ? "" + Utils.convertToSingleFraction(Double.parseDouble(moduleStep.getValue())) : value;
                setDataInUI(value, (getResources().getString(R.string.vital_temp_matric_unit)));
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Celsius);
                lowRange = moduleStep.getLowRange();
                highRange = moduleStep.getHighRange();
            }
        } else if (moduleStep.getVital() != null && moduleStep.getVital().equalsIgnoreCase("BloodSugar")) {
            String server_unit = UserPreference.getUserData(getActivity()).getGlucoseUnit();
            if (server_unit.equalsIgnoreCase("mg/dL")) {
                value = (moduleStep.getValue() != null) ? "" + Utils.convertToSingleFraction(Double.parseDouble(moduleStep.getValue())) : value;
                setDataInUI(value, "mg/dL");
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MGDL);
                lowRange = moduleStep.getLowRange();
                highRange = moduleStep.getHighRange();
            } else {
                // The mmol/L preference converts the stored mg/dL value and both limits, and
                // isValidate then checks in mmol/L.
                value = (moduleStep.getValue() != null) ? "" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(moduleStep.getValue())) : value;
                lowRange = Utils.convertMiliGramToMiliMoles(moduleStep.getLowRange());
                highRange = Utils.convertMiliGramToMiliMoles(moduleStep.getHighRange());
                setDataInUI(value, "mmol/L");
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MMOLL);
            }
        } else {
            // Any other vital, including BloodPressure, HeartRate and Oxygen, is shown with the
            // step's own unit and unconverted limits.
            setDataInUI(value, moduleStep.getUnit());
            lowRange = moduleStep.getLowRange();
            highRange = moduleStep.getHighRange();
        }
    }


    /**
     * Sets data in the UI
     */
    private void setDataInUI(String value, String unit) {
        LogUtils.LOGD("devtag", "set Data called");
        // The info line always uses the stored raw date, regardless of what is later put into the
        // input fields.
        infoString(value, unit, htVitalStep.getRawDate());

        // Input fields are filled only when the step was already completed, so a new step starts
        // blank. A completed value "120/80" fills 120 and 80; a value without exactly one "/"
        // clears both fields.
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            // split string
            if(hTmodule.isStepCompleted()) {
                String[] arr = value.split("/");
                if(arr.length == 2) {
                    vitalSysEt.setText(arr[0]);
                    vitalDiasEt.setText(arr[1]);
                } else {
                    vitalSysEt.setText("");
                    vitalDiasEt.setText("");
                }
            } else {
                vitalSysEt.setText("");
                vitalDiasEt.setText("");
            }
            vitalUnit.setText(unit);
        } else {
            if (htVitalStep.getVital().equalsIgnoreCase("HeartRate")) {
                // A non-zero bleHRValue takes priority over the stored value for HeartRate steps.
                // When neither applies, the field keeps whatever it already held.
                if (bleHRValue != 0) {
                    String bleValue = ""+bleHRValue;
                    vitalValueEt.setText(Utils.localNumberFormat(bleValue));
                } else if(hTmodule.isStepCompleted()){
                    vitalValueEt.setText(Utils.localNumberFormat(value));
                }
            } else if(hTmodule.isStepCompleted()){
                // A completed step with a null value leaves the field untouched rather than
                // clearing it.
                if(value != null)
                    vitalValueEt.setText(Utils.localNumberFormat(value));
            } else {
                vitalValueEt.setText("");
            }
            vitalUnit.setText(unit);
        }
    }

    /**
     * Sets data in the UI from ble device.
     */
    private void setDataInUIFromBLE(String value, String unit) {
        LogUtils.LOGD("devtag", "set Data called BLE");
        // Peripheral blood pressure arrives as "systolic/diastolic", e.g. "120/80", and is split
        // into the two fields.
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            String arr[] = value.split("/");
            if (value != null && value.length() > 1) {
                vitalSysEt.setText(arr[0]);
                vitalDiasEt.setText(arr[1]);
            }
            vitalUnit.setText(unit);
        } else {
            // Any other reading is reparsed as a double before formatting, so "72" reaches
            // localNumberFormat as "72.0".
            double weightData = Double.parseDouble(value);
            vitalValueEt.setText(Utils.localNumberFormat(weightData + ""));
            vitalUnit.setText(unit);
        }
    }

    /**
     * Send Data to server one step completed
     */
    public void sendDataToServer() {
        // With both blood-pressure fields filled, the pair is range-checked and then posted as
        // "sys/dias". If either field is empty, both session steps are completed with an empty
        // value and no reading is posted.
        if (vitalKey.equalsIgnoreCase("BloodPressure")) {
            if (vitalSysEt.getText().length() > 0 && vitalDiasEt.getText().length() > 0) {
                if (isBPValidate(vitalSysEt.getText().toString(), vitalDiasEt.getText().toString(), htVitalStep))
                    dataChangeForMeasurementUnit(vitalKey, vitalSysEt.getText().toString() + "/" + vitalDiasEt.getText().toString(), vitalUnit.getText().toString());
            } else {
                postVitalBloodPressureStepCompleteData(vitalKey, "", vitalUnit.getText().toString(), null);
            }
        } else {
            // A non-empty single value is parsed from the user's locale format; a parse failure
            // shows a toast and stops. An in-range value is posted. An empty field completes the
            // step with no value.
            if (vitalValueEt.getText().length() > 0) {
                double value = 0;
                try {
                    value = Utils.convertLocaleStringToServerNumber(vitalValueEt.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, ctx.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isValidate(value, lowRange, highRange) || vitalValueEt.getText().toString().isEmpty()) {
                    // The double is posted as its Java string form, so 70 becomes "70.0" and 72.5
                    // becomes "72.5".
                    dataChangeForMeasurementUnit(vitalKey, value + "", vitalUnit.getText().toString());
                    LogUtils.LOGD("devtag", "value " + value + " high range " + highRange + " low range " + lowRange);
                }
            } else {
                postVitalStepCompleteData(vitalKey, vitalValueEt.getText().toString(), vitalUnit.getText().toString(), null);
            }
        }
    }

    /**
     * Both limits pass through convertToSingleFraction, and the check is inclusive. For example,
     * with limits 50 and 200, an input of 210 returns false and the toast shows the localized
     * range built from "50.0" and "200.0".
     */
    private boolean isValidate(double value, double lowRange, double highRange) {
        boolean valid = true;

        lowRange = Utils.convertToSingleFraction(lowRange);
        highRange = Utils.convertToSingleFraction(highRange);

        if (!(value <= highRange && value >= lowRange)) {
            showToastMsg(ctx.getString(R.string.please_enter_valid_input_range) + " " + Utils.localNumberFormat(lowRange + "") + "-" + Utils.localNumberFormat(highRange + ""));
            valid = false;
        }

        return valid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD("devtag", " destory guided vital called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.LOGD("devtag", "On destroy view called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGD("devtag", "On Detach view called");
    }

    public void removeBroadcast() {
        // Unregisters the next-step receiver that onCreate registered; none of this class's own
        // lifecycle overrides call it.
        unregisterGuidedSessionBroadcastReceiver();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, a GUIDED_SESSION_VITAL_NEXT broadcast with MOVE_NEXT_INFO true submits
        // this step through sendDataToServer.
        registerGuidedSessionBroadcastReceiver(guidedSessionModuleBroadcastReceiver, GUIDED_SESSION_VITAL_NEXT);
        // start belnovel Passive belnovel service
        BelnovelUtils.disablePassive();
        BelnovelUtils.callPassiveBluetooth(BACKGROUND_BLE_LISTENER);
        // The guidance map is static and shared by every instance; it is recreated only when null.
        if (guidanceLinkedHashMap == null)
            guidanceLinkedHashMap = new LinkedHashMap<>();

    }

    /**
     * Broadcast receiver to listen Guided Session Next step Broadcast if recieved post vitals
     */
    BroadcastReceiver guidedSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("VITAL", "RECEIVED GUIDED SESSION BROADCAST");

            // Only the vital next-step action is handled, and only a true MOVE_NEXT_INFO extra
            // triggers submission. A missing extra or a false value does nothing.
            if (intent.getAction().equalsIgnoreCase(GUIDED_SESSION_VITAL_NEXT)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.get(MOVE_NEXT_INFO) == null) {
                        return;
                    }
                    boolean moveNextInfo = (boolean) bundle.get(MOVE_NEXT_INFO);
                    if (moveNextInfo) {
                        //sendDataToServer
                        sendDataToServer();
                    }
                }
            }
        }
    };


    /***
     *
     * Ble Background listener
     *
     */

    boolean isDialogShowAgain = true;
    /**
     * isDialogShowAgain lets only the first discovery after a success or failure open a read
     * dialog. Success and failure both reopen that gate.
     */
    final PassiveBluetoothManager.BluetoothListener BACKGROUND_BLE_LISTENER = new PassiveBluetoothManager.BluetoothListener() {
        @Override
        public void onSuccess(BluetoothPeripheral bluetoothPeripheral, List<Record> records) {
            LogUtils.LOGD("devtag", "passsive bluetooth Success called");

            // For Temperature and BloodSugar, passive listening stops after a reading and the
            // record icon switches to the recapture image.
            if (vitalKey.equalsIgnoreCase("Temperature") || vitalKey.equalsIgnoreCase("BloodSugar")) {
                BelnovelUtils.disablePassive();
                recordIv.setImageResource(R.drawable.vital_ble_recapture);
            }
            isDialogShowAgain = true;
            //set Bluetooth List
            if (bluetoothReadFragment != null)
                bluetoothReadFragment.setRecordList(records);
        }

        @Override
        public void onFail(BluetoothPeripheral bluetoothPeripheral, final BluetoothPeripheralController.BluetoothError belnovelBluetoothError) {
            LogUtils.LOGD("devtag", "passsive bluetooth failed called");

            isDialogShowAgain = true;
            isPassiveRecorded = true;
            //Show Fail Bluetooth dialog
            if (bluetoothReadFragment != null && bluetoothReadFragment.isDialogVisible()) {
                // dismissAllowingStateLoss avoids the exception a normal dismiss raises once the
                // activity state is saved. The error alert is built on the UI thread because this
                // callback may arrive on another thread.
                bluetoothReadFragment.dismissAllowingStateLoss();

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(belnovelBluetoothError.getMessage())
                                    .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                }
            }
        }

        @Override
        public void onPeripheralDiscovered(BluetoothPeripheral bluetoothPeripheral) {
            LogUtils.LOGD("devtag", "passsive bluetooth discovered called");
            isPassiveRecorded = true;
            // A HeartRate step accepts blood-pressure monitors, heart-rate monitors and pulse
            // oximeters. Any other vital needs forPeripheralType to map the device type to exactly
            // vitalKey, ignoring case.
            if(isDialogShowAgain) {
                isDialogShowAgain = false;
                LogUtils.LOGD("devtag", "selected Periphral Type == " + forPeripheralType(bluetoothPeripheral.getPeripheralType() + "  vitalKey == " + vitalKey));
                if (vitalKey.equalsIgnoreCase("HeartRate")) {
                    if (isHeartRateSupport(bluetoothPeripheral.getPeripheralType(), vitalKey)){
                        showDialog(bluetoothPeripheral, true);
                    }
                } else if (forPeripheralType(bluetoothPeripheral.getPeripheralType()).equalsIgnoreCase(vitalKey)){
                    showDialog(bluetoothPeripheral, true);
                }
            }
            // A newly discovered peripheral closes any failure alert still on screen.
            if(failDialog != null)
                failDialog.dismiss();
        }

        @Override
        public void onBackgroundScanStart(Set<BluetoothPeripheral> bluetoothPeripherals) {
            LogUtils.LOGD("devtag", "passsive bluetooth background scan called");
        }

        @Override
        public void onBackgroundScanStop() {
            LogUtils.LOGD("devtag", "passsive bluetooth background  scan stop called");
        }
    };

    /**
     * Maps a peripheral type name to the vital code used in vitalKey. The first matching branch
     * wins, and any type not listed returns null.
     */
    private String forPeripheralType(String peripheralType) {
        String vitalType = null;
        if (peripheralType.equals(Peripheral.PeripheralType.Thermometer.getName()))
            vitalType = "Temperature";
        else if (peripheralType.equals(Peripheral.PeripheralType.BloodPressure.getName()))
            vitalType = "BloodPressure";
        else if (peripheralType.equals(Peripheral.PeripheralType.HeartRate.getName()))
            vitalType = "HeartRate";
        else if (peripheralType.equals(Peripheral.PeripheralType.GlucoseMeter.getName()))
            vitalType = "BloodSugar";
        else if (peripheralType.equals(Peripheral.PeripheralType.WeightScale.getName()))
            vitalType = "Weight";
        else if (peripheralType.equals(Peripheral.PeripheralType.PulseOximeter.getName()) || peripheralType.equals(Peripheral.PeripheralType.HeartRate.getName()))
            vitalType = "Oxygen";
        return vitalType;
    }

    /**
     * True only for a HeartRate vital read from a blood-pressure monitor, heart-rate monitor or
     * pulse oximeter.
     */
    private boolean isHeartRateSupport(String peripheralType,String vitalType){
        boolean heartRateSupport = false;
        if (vitalType.equalsIgnoreCase("HeartRate")) {
            if (peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.BloodPressure.getName()) || peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.HeartRate.getName()) || peripheralType.equalsIgnoreCase(Peripheral.PeripheralType.PulseOximeter.getName()))
                heartRateSupport = true;
        }
        return heartRateSupport;
    }

    private void hideKeyboard(View v) {
        if (v != null && ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the window token of the field that lost focus to hide the keyboard.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    /**
     * Returns the localized instruction text for five vitals and an empty string for any other
     * code, which hides the instruction view.
     */
    public String getVitalInstructions(Context context, String vitalName) {
        String instruction = "";
        if (vitalName.equalsIgnoreCase("BloodPressure")) {
            instruction = context.getString(R.string.blood_pressure_instructions);
        } else if (vitalName.equalsIgnoreCase("Weight")) {
            instruction = context.getString(R.string.weight_instructions);
        } else if (vitalName.equalsIgnoreCase("Oxygen")) {
            instruction = context.getString(R.string.pulse_oximetry_instructions);
        } else if (vitalName.equalsIgnoreCase("Temperature")) {
            instruction = context.getString(R.string.temperature_instructions);
        } else if (vitalName.equalsIgnoreCase("BloodSugar")) {
            instruction = context.getString(R.string.blood_glucose_instructions);
        }
        return instruction;
    }

    /**
     * Both limits are inclusive, and systolic is checked first, so at most one toast appears. The
     * toast always lists both ranges. For example, 190/85 with a systolic range of 90 to 180
     * returns false before the diastolic value is examined.
     */
    private boolean isBPValidate(String systolic, String diastolic, HTVitalStep appVitals) {
        boolean valid = true;
        double systolicl = Double.parseDouble(systolic);
        double diastol = Double.parseDouble(diastolic);
        if (!(systolicl >= appVitals.getSystolicLowRange() && systolicl <= appVitals.getSystolicHighRange())) {
            valid = false;
            showToastMsg(getContext().getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" +
                    appVitals.getSystolicLowRange() + " - " + appVitals.getSystolicHighRange() + ") / (" +
                    appVitals.getDiastolicLowRange() + " - " + appVitals.getDiastolicHighRange() + ")");
        } else if (!(diastol >= appVitals.getDiastolicLowRange() && diastol <= appVitals.getDiastolicHighRange())) {
            valid = false;
            showToastMsg(getContext().getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" +
                    appVitals.getSystolicLowRange() + " - " + appVitals.getSystolicHighRange() + ") / (" +
                    appVitals.getDiastolicLowRange() + " - " + appVitals.getDiastolicHighRange() + ")");
        }
        return valid;
    }
}
