/*
 * Displays one reading captured by OCR and lets the user save or discard it. newInstance stores
 * the peripheral, record, bitmap and listener straight into fields and sets capturedDate from the
 * record's timestamp; these are not put in a Bundle, so only instances built by newInstance carry
 * them. onViewCreated binds the views, reads the unit setting and wires the buttons, then
 * setOCRRecord fills the text, badge and image. Confirm passes the record and the active vitals
 * list to the inherited setRecord before dismissing; cancel only dismisses.
 * dataChangeForMeasurementUnit converts values using the unit setting read in onViewCreated.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.utils.RecordFormatter;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ocr.OCRPeripheral;
import com.belnovel.mobile.record.Record;

import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment that displays details of the captured OCR / VitalSnap reading and allows
 * confirming (saving) the result or canceling.
 */
public class VitalSnapConfirmFragment extends BluetoothReadFragment{
    /**
     * Placeholder shown in the result view when formatting the record throws.
     */
    private static final String DEBUG_RESULT_DISPLAY = "@@@";

    public static final String FRAGMENT_ID = "vitalsnap_confirm";

    /**
     * Created at field initialisation and then overwritten with the record's timestamp in
     * newInstance.
     */
    private final Calendar capturedDate = Calendar.getInstance(Locale.getDefault());

    private OCRPeripheral peripheral;
    private Record capturedRecord;
    private Bitmap capturedBitmap;
    private TextView result, peripherialName, peripherialModel;
    private ImageView peripherialIndicator;
    private ImageView finalImage,helpIv,closeHelp;
    private Button confirmButton, cancelButton;

    /**
     * Empty constructor the fragment framework uses when it re-creates the fragment; it sets none
     * of the captured fields.
     */
    public VitalSnapConfirmFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VitalSnapConfirmFragment.
     */
    public static VitalSnapConfirmFragment newInstance(final OCRPeripheral peripheral
            , final Record capturedRecord, final Bitmap capturedBitmap, PeripheralDataListener listener) {
        final VitalSnapConfirmFragment fragment = new VitalSnapConfirmFragment();
        fragment.peripheral = peripheral;
        fragment.capturedRecord = capturedRecord;
        fragment.capturedBitmap = capturedBitmap;
        fragment.listener = listener;
        // Requires a non-null capturedRecord; a null record throws here before the fragment is
        // returned.
        fragment.capturedDate.setTime(capturedRecord.getTimestamp());
        return fragment;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.belnovel_ocr_read_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The inherited context is assigned here, so dataChangeForMeasurementUnit relies on
        // onViewCreated having run.
        context = getActivity();
        this.result = (TextView) view.findViewById(R.id.fragment_vitalsnap_confirm_result_preview);
        this.finalImage = (ImageView) view.findViewById(R.id.fragment_vitalsnap_confirm_final_image);
        this.confirmButton = (Button) view.findViewById(R.id.saveButton);
        this.cancelButton = (Button) view.findViewById(R.id.cancelButton);
        peripherialName = (TextView) view.findViewById(R.id.peripherialName);
        peripherialModel = (TextView) view.findViewById(R.id.peripherialModel);
        peripherialIndicator = (ImageView)view.findViewById(R.id.adapter_select_peripheral_ble_icon);
        helpIv = view.findViewById(R.id.helpIcon);
        closeHelp = view.findViewById(R.id.close_help);
        // Unit setting compared against "standard" in dataChangeForMeasurementUnit.
        metricUnit = AppSharedPref.getUnitMeasurement(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is handed on before dismiss so it is saved while the fragment is
                // still attached.
                setRecord(capturedRecord,getActiveVitalsList());
                dismiss();
            }
        });
        // Runs after every view reference above is bound, since setOCRRecord writes to them.
        setOCRRecord();
    }

    /**
     * Fills the result text, peripheral name, model and connection badge inside one try block,
     * then sets the captured image outside it.
     */
    private void setOCRRecord() {
        try {
            // build a formatter to show the reading onscreen
            final RecordFormatter formatter = new RecordFormatter(getActivity(), R.color.app_color,
                    ContextCompat.getColor(getActivity(), R.color.app_color));

            // set the parsed record to the result view
            result.setText(formatter.formatResult(capturedRecord));
            // Name shows the peripheral type, and the model line joins manufacturer and model with
            // a space.
            peripherialName.setText(peripheral.getPeripheralType());
            peripherialModel.setText(peripheral.getManufacturer()+" "+peripheral.getModel());
            // Badge choice: Bluetooth icon for BT, VitalSnap icon for OCR, and the indicator is
            // hidden for any other connection type.
            if(peripheral.getConnectionType() == Peripheral.ConnectionType.BT){
                peripherialIndicator.setImageResource(R.drawable.belnovel_ic_bluetooth_badge);
            }else if(peripheral.getConnectionType() == Peripheral.ConnectionType.OCR){
                peripherialIndicator.setImageResource(R.drawable.belnovel_vital_snap);
            }else {
                peripherialIndicator.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            // Any exception, including one from a null peripheral, lands here; fields set before
            // the failure keep their values and only the result text is replaced.
            Log.w(FRAGMENT_ID, "could not format result, assuming debug mode and setting to default");
            result.setText(DEBUG_RESULT_DISPLAY);
        }

        // Outside the try so the captured image is shown even when formatting fails.
        finalImage.setImageBitmap(capturedBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String[] dataChangeForMeasurementUnit(String key, String primaryValue, String secondaryValue) {
        String[] newValues = new String[2];

        if (!key.trim().isEmpty()) {
            // Blood sugar ignores metricUnit: the unit becomes "mg/dL" and the value is reparsed,
            // so "110" comes back as "110.0".
            if (key.equalsIgnoreCase("BloodSugar")) {
                secondaryValue = "mg/dL";
                UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L");
                newValues[0] = "" + Double.parseDouble(primaryValue);
                newValues[1] = secondaryValue;
            } else if (metricUnit.equalsIgnoreCase("standard")) {
                if (key.equalsIgnoreCase("Weight")) {
                    newValues[0] = Utils.convertLBtoKG(Double.parseDouble(primaryValue.trim())) + "";
                    newValues[1] = "KG";
                } else if (key.equalsIgnoreCase("Temperature")) {
                    newValues[0] = Utils.convertFahrenheitToCelicus(Double.parseDouble(primaryValue.trim())) + "";
                    newValues[1] = "C";
                } else {
                    // Any other key, and every key outside "standard" mode, passes value and unit
                    // through unchanged.
                    newValues[0] = primaryValue;
                    newValues[1] = secondaryValue;
                }
            } else {
                newValues[0] = primaryValue;
                newValues[1] = secondaryValue;
            }
        }

        return newValues;
    }
}
