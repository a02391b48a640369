/*
 * Reads a measurement from one health peripheral, shows the newest reading that is not yet in the
 * local record store for the user to confirm, and on Save passes it to a PeripheralDataListener as
 * a JSON array string. A newInstance factory sets static mode flags and stores the peripheral, and
 * onViewCreated binds the views. It then either checks Bluetooth and starts its own read or, in
 * progress mode, waits for setRecordList. Controller callbacks reach READING_LISTENER, are posted
 * to the UI thread and forwarded through a weakly held Listener to the confirm screen or a failure
 * dialog. Saving runs setRecord, which formats the reading, filters it by active vitals and
 * converts units before dismissing.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.activities.BluetoothActivity;
import com.selbevan.vitals.belnovel.model.ReadingType;
import com.selbevan.vitals.belnovel.model.UserData;
import com.selbevan.vitals.belnovel.utils.RecordFormatter;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.BluetoothPeripheralController;
import com.belnovel.mobile.ble.BluetoothPeripheralControllerListener;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Diabetes;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Routine;
import com.belnovel.mobile.record.Unit;
import com.belnovel.mobile.record.Weight;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two mode flags are static, so every instance shares them and the most recent newInstance
 * call decides the mode of any instance that is already open.
 */
public class BluetoothReadFragment extends DialogFragment {

    /**
     * These are the keys of each JSON object built by createPeriphalJsonObj and sent through
     * updatePeripheralVitalData.
     */
    public static final String KEY_VALUE = "value";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_DATE = "date";
    public static final String KEY_NAME = "name";
    /**
     * When true, the fragment neither checks Bluetooth nor starts a read of its own; it only shows
     * the spinner and expects records to arrive through setRecordList.
     */
    static boolean isProgressDialogVisible;
    /**
     * Conversion mode turns on the 15-minute age check in isValidVital and makes
     * dataChangeForMeasurementUnit skip the pound and Fahrenheit conversions.
     */
    static boolean isConvertUnits;
    public Context context;
    /**
     * This listener receives the saved JSON and the cancel event; it is held only in this field,
     * not in the arguments bundle.
     */
    public PeripheralDataListener listener;
    /**
     * This is the newest unseen reading chosen by setConfirmReading; the Save button does nothing
     * while it is null.
     */
    Record mRecord;
    List<Record> mRecordList;
    /**
     * The unit system is read from AppSharedPref in onViewCreated; the value "standard" enables
     * the pound-to-kilogram and Fahrenheit-to-Celsius conversions.
     */
    String metricUnit;
    ReadingType readingType;
    private ProgressBar loadingIndicator;
    private View successIndicator;
    private ImageView peripherialIndicator;
    private ImageView helpIv;
    private TextView instructions;
    private Button cancelButton, saveButton;
    private RelativeLayout confirmLayout;
    private BluetoothPeripheralController controller;
    private BluetoothPeripheral peripheral;
    private boolean isCanceling = false;
    /**
     * The reference starts empty, so controller results that arrive before setReadMode are not
     * forwarded; in progress mode it stays empty.
     */
    private WeakReference<Listener> weakListener = new WeakReference<>(null);
    /**
     * Only one failure dialog is tracked; a new failure dismisses the previous dialog before
     * showing its own.
     */
    private AlertDialog failDialog;
    private BluetoothAdapter mBluetoothAdapter;
    private RelativeLayout helpLayout, pairLayout;
    private Button continueButton;
    private TextView peripherialModel;
    private ImageView closeHelp;
    private TextView peripherialName;
    /**
     * The names are matched case-insensitively against the names setRecord assigns, such as
     * "BloodPressure" or "HeartRate". Only setActiveVitalsList fills it, and while it is null no
     * vital is sent.
     */
    private List<String> activeVitalsList;
    /**
     * Both the close icon and the continue button leave the help panel and return to the pairing
     * panel.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pairLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Both static flags are cleared, so the fragment checks Bluetooth and reads from the device
     * itself.
     */
    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener, List<String> activeVitalList) {
        BluetoothReadFragment fragment = new BluetoothReadFragment();
        isProgressDialogVisible = false;
        isConvertUnits = false;
        Bundle args = new Bundle();
        fragment.setListener(listener);
        args.putSerializable("peripheral", peripheral);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A true progress flag means the caller runs the read and delivers its results through
     * setRecordList.
     */
    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener, boolean isProgressDialog) {
        BluetoothReadFragment fragment = new BluetoothReadFragment();
        isProgressDialogVisible = isProgressDialog;
        isConvertUnits = false;
        Bundle args = new Bundle();
        fragment.setListener(listener);
        args.putSerializable("peripheral", peripheral);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is the only factory that can turn on conversion mode, which affects the age check and
     * unit handling described on the static flags.
     */
    public static BluetoothReadFragment newInstance(BluetoothPeripheral peripheral, PeripheralDataListener listener, boolean isProgressDialog, boolean isForConversion) {
        BluetoothReadFragment fragment = new BluetoothReadFragment();
        isProgressDialogVisible = isProgressDialog;
        isConvertUnits = isForConversion;
        Bundle args = new Bundle();
        fragment.setListener(listener);
        args.putSerializable("peripheral", peripheral);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PeripheralDataListener listener) {
        this.listener = listener;
    }

    public void setActiveVitalsList(List<String> activeVitalsList) {
        this.activeVitalsList = activeVitalsList;
    }

    public List<String> getActiveVitalsList() {
        return activeVitalsList;
    }

    /**
     * This is the entry point for results in progress mode. It picks the newest unseen record for
     * confirmation, which can dismiss the dialog when nothing is new, and then hides the spinner.
     */
    public void setRecordList(List<Record> recordList) {
        this.mRecordList = recordList;
        setConfirmReading(instructions, mRecordList);
        stopLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.belnovel_read_fragment_bluetooth_view, container, false);
    }

    /**
     * The dialog is dismissed before the listener is told about the cancel.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (listener != null) {
                listener.cancelPeripheralVital();
            }
        }
    };


    /**
     * The active vitals list is read when the button is clicked, so a list set after the dialog
     * opened is still used.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<String> activeVitialList = getActiveVitalsList();
            if (mRecord != null) {

                setRecord(mRecord, activeVitialList);
            }
        }
    };

    /**
     * This registers the listener that READING_LISTENER forwards to. It is weakly held, but
     * BLE_LISTENER is a final field of this fragment, so it stays reachable as long as the
     * fragment does.
     */
    public void setReadMode(BluetoothPeripheral peripheral, final Listener listener) {
        weakListener = new WeakReference<>(listener);
        this.peripheral = peripheral;


    }

    /**
     * This needs onViewCreated to have run, because it writes to the bound views and uses the
     * controller created there. OCR peripherals only get their instruction text and badge, and no
     * read is started for them. It is also reached from Try Again and after Bluetooth is enabled.
     */
    public void connect() {

        instructions.setText(peripheral.getInstruction());
        setDeviceInfo();


        if (peripheral.getConnectionType() == Peripheral.ConnectionType.BT) {
            peripherialIndicator.setImageResource(R.drawable.belnovel_ic_bluetooth_badge);
        } else if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
            peripherialIndicator.setImageResource(R.drawable.belnovel_vital_snap);
        } else {
            peripherialIndicator.setVisibility(View.GONE);
        }

        if (peripheral.getConnectionType() != Peripheral.ConnectionType.OCR) {
            if (isLoadingStart) {
                startLoad();
            } else {
                // Results come back later through READING_LISTENER; the spinner is shown as soon
                // as the read has started.
                controller.readFromPeripheral(peripheral, READING_LISTENER);
                startLoad();
            }

        }
    }

    private void setDeviceInfo() {
        if (peripheral != null) {
            peripherialName.setText(peripheral.getPeripheralType());
            peripherialModel.setText(peripheral.getManufacturer()+" "+peripheral.getModel());
        }
    }

    /**
     * If there is no adapter or it is off, this asks the system to enable Bluetooth and continues
     * in onActivityResult with REQUEST_ENABLE_BT; otherwise it connects at once.
     */
    private void vallidicBluetoothEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else {
            connect();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity is kept as the context used later by vallidicBluetoothEnabled,
        // dataChangeForMeasurementUnit and the pairing intent.
        context = getActivity();
        controller = new BluetoothPeripheralController();
        if (getArguments().getSerializable("peripheral") != null) {

            // In progress mode the peripheral is used only for display: no read listener is
            // registered and it is not added to the recent peripherals.
            peripheral = (BluetoothPeripheral) getArguments().getSerializable("peripheral");
            if (!isProgressDialogVisible) {
                setReadMode(peripheral, BLE_LISTENER);
                UserData.getInstance().addRecentPeripheral(peripheral);
            }
        }

        metricUnit = AppSharedPref.getUnitMeasurement(context);

        ImageView peripherialImage = (ImageView) view.findViewById(R.id.fragment_bluetooth_device_image);
        instructions = (TextView) view.findViewById(R.id.fragment_bluetooth_instructions);
        loadingIndicator = (ProgressBar) view.findViewById(R.id.fragment_bluetooth_loading_indicator);
        continueButton =  view.findViewById(R.id.continue_button);
        successIndicator = view.findViewById(R.id.fragment_bluetooth_success);
        saveButton = view.findViewById(R.id.saveButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        confirmLayout = view.findViewById(R.id.confirmLayout);
        peripherialIndicator = (ImageView) view.findViewById(R.id.adapter_select_peripheral_ble_icon);
        helpIv = view.findViewById(R.id.helpIcon);
        peripherialName = view.findViewById(R.id.peripherialName);
        peripherialModel = view.findViewById(R.id.peripherialModel);

        pairLayout =  view.findViewById(R.id.pairLayout);
         helpLayout = view.findViewById(R.id.helpLayout);
         closeHelp = view.findViewById(R.id.close_help);

        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        loadingIndicator.setVisibility(View.INVISIBLE);
        successIndicator.setVisibility(View.INVISIBLE);
        closeHelp.setOnClickListener(continueClickListener);
        continueButton.setOnClickListener(continueClickListener);
        Utils.setImageWithoutDefault(Utils.ImageLoader(getActivity()),
                peripherialImage, peripheral.getImageUrl());

        helpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pairLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
            }
        });

        // Progress mode clears the instructions and shows the spinner, while the device info line
        // still names the peripheral in use.
        if (!isProgressDialogVisible) {
            vallidicBluetoothEnabled();
        } else {
            instructions.setText("");
            setDeviceInfo();
            startLoad();
        }
    }

    /**
     * This is the request code for the enable-Bluetooth intent, compared again in
     * onActivityResult.
     */
    public int REQUEST_ENABLE_BT=1;

    /**
     * Each callback posts its work to the instructions view, so view updates run on the UI thread.
     */
    private final BluetoothPeripheralControllerListener READING_LISTENER = new BluetoothPeripheralControllerListener() {
        @Override
        public void onPeripheralDiscovered(BluetoothPeripheralController dockingController,
                                           BluetoothPeripheral dockingDevice) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    instructions.setText(peripheral.getReadingInstruction());
                }
            });
        }

        @Override
        public boolean onSuccess(BluetoothPeripheralController dockingController,
                                 final BluetoothPeripheral dockingDevice, final List<Record> records) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    success();
                    Listener listener = weakListener.get();
                    if (listener != null) {
                        listener.onSuccess(records);
                    }

                }
            });
            // The boolean returned to the controller is always false here; what it means is
            // defined by the controller.
            return false;
        }

        @Override
        public void onFail(BluetoothPeripheralController dockingController,
                           final BluetoothPeripheral dockingDevice,
                           final BluetoothPeripheralController.BluetoothError error) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    fail(error);
                }
            });
        }
    };

    /**
     * The null check lets setRecordList or onStop call this before the views have been bound.
     */
    private void startLoad() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoad() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * This shows the success tick; setReading hides it again when the confirm layout appears.
     */
    private void success() {
        stopLoad();
        instructions.setText(R.string.sucess);
        successIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The spinner is hidden and the failure text shown before the error goes to the weak listener,
     * which decides which dialog to show.
     */
    private void fail(BluetoothPeripheralController.BluetoothError e) {
        stopLoad();
        instructions.setText(R.string.failed);

        Listener listener = weakListener.get();
        if (listener != null) {
            listener.onFail(e);
        }
    }

    /**
     * Stopping cancels any read in progress, so leaving the screen ends the Bluetooth session; the
     * spinner is hidden to match.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            isCanceling = true;
            controller.cancel();
        }
        stopLoad();
    }

    /**
     * This is the second stage between the controller callbacks and the UI; BLE_LISTENER is the
     * implementation registered in onViewCreated.
     */
    public interface Listener {
        void onSuccess(List<Record> records);

        void onFail(BluetoothPeripheralController.BluetoothError e);
    }

    private final Listener BLE_LISTENER = new Listener() {
        @Override
        public void onSuccess(final List<Record> records) {

            try {
                // getActivity() returns null once the fragment is detached; the resulting
                // exception is caught and printed, so a late result is dropped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConfirmReading(instructions, records);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(final BluetoothPeripheralController.BluetoothError bluetoothError) {

            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failDialog != null) {
                            failDialog.dismiss();
                            failDialog = null;
                        }
                        // The Pair button is offered only when the peripheral requires pairing and
                        // the failure was not itself a pairing failure; otherwise only OK and Try
                        // Again are shown.
                        if (peripheral.requiresPairing() && bluetoothError != BluetoothPeripheralController.BluetoothError.PairingFailure) {

                            failDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(bluetoothError.getMessage())
                                    .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                    .setNegativeButton(R.string.try_again, DIALOG_TRY_AGAIN)
                                    .setNeutralButton(R.string.pair, DIALOG_PAIR)
                                    .setCancelable(false)
                                    .show();

                        } else {
                            failDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(bluetoothError.getMessage())
                                    .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                    .setNegativeButton(R.string.try_again, DIALOG_TRY_AGAIN)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * OK closes both the read fragment and the failure dialog.
     */
    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dismiss();
            dialogInterface.dismiss();
        }
    };


    /**
     * Try Again reruns connect() on the same peripheral while the fragment stays open.
     */
    private final DialogInterface.OnClickListener DIALOG_TRY_AGAIN = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            connect();
            dialogInterface.dismiss();
        }
    };

    /**
     * This closes both dialogs and hands off to BluetoothActivity, passing the peripheral and
     * whether it requires pairing.
     */
    private final DialogInterface.OnClickListener DIALOG_PAIR = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            dismiss();


            final BluetoothPeripheral bluetoothPeripheral = peripheral;

            Intent bluetoothActivityIntent = new Intent(context, BluetoothActivity.class);
            bluetoothActivityIntent.putExtra("peripheral", bluetoothPeripheral);
            bluetoothActivityIntent.putExtra("isPairing", bluetoothPeripheral.requiresPairing());
            startActivity(bluetoothActivityIntent);
        }
    };

    /**
     * When true, connect() shows the spinner without starting a new controller read.
     */
    boolean isLoadingStart = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();


        // Only a successful result for this request code goes on to connect(); a declined request
        // leaves the dialog open with no read started.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_ENABLE_BT) {
            connect();
        }
    }

    /**
     * Duplicates are decided by the record store's contains check, so Record equality matters. The
     * dialog is dismissed both when there are no records and when all of them are already stored.
     * Example: with readings at 10:00 and 10:05 where the 10:00 one is already stored, only the
     * 10:05 reading is shown.
     */
    private void setConfirmReading(TextView instructions, List<Record> records) {

        List<Record> newRecords = new ArrayList<Record>();

        for (Record r : records) {
            if (!UserData.getInstance().getRecordStore().contains(r)) {
                newRecords.add(r);
            }
        }

        if (records.isEmpty()) {
            dismiss();
        } else if (newRecords.isEmpty()) {
            Log.w("BluetoothActivity", "No new readings found!");

            dismiss();
        } else if (newRecords.size() > 0) {

            // newest reading first
            Collections.sort(newRecords, new Comparator<Record>() {
                @Override
                public int compare(Record record, Record t1) {
                    // Comparing t1 to record reverses the natural order and sorts descending;
                    // every timestamp must be non-null.
                    return t1.getTimestamp().compareTo(record.getTimestamp());
                }
            });
            setReading(instructions, newRecords.get(0));
            // The chosen record is kept so the Save button can act on it.
            mRecord = newRecords.get(0);
        }
    }

    /**
     * This does nothing while the fragment is not visible; mRecord is still set by
     * setConfirmReading, but the confirm buttons stay hidden.
     */
    public void setReading(TextView instructions, Record r) {
        if (isVisible()) {

            RecordFormatter formatter = new RecordFormatter(getActivity(),
                    R.color.app_color,
                    ContextCompat.getColor(getActivity(), R.color.app_color));
            instructions.setText(formatter.formatResult(r));
            successIndicator.setVisibility(View.INVISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            isValidVital(r);
        }

    }

    /**
     * Only in conversion mode: a reading older than 15 minutes shows a message dialog and closes
     * the fragment before Save can be pressed.
     */
    private void isValidVital(Record r) {
        if (isConvertUnits) {
            if (!isValidReadingDate(r.getTimestamp())) {
                Utils.showNewCustomDialog(context, context.getString(R.string.invalid_vital_value_msg));
                dismiss();
            }
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * One record becomes one or two named entries in index-aligned value, unit and date lists;
     * blood pressure and pulse oximetry add HeartRate as the second entry. An unrecognised
     * ReadingType does nothing and the dialog stays open. Each active entry becomes a JSON object
     * and inactive names are collected. The listener is called only when at least one entry is
     * active, and the dialog is always dismissed afterwards.
     */
    public void setRecord(Record r, List<String> activeVitalsList) {

        readingType = ReadingType.interpretFromRecord(r);
        if (readingType != null) {

            List<String> valueArray = new ArrayList<>();
            List<String> unitArray = new ArrayList<>();
            List<Date> dateArray = new ArrayList<>();
            String[] name = new String[2];
            // The integer format rounds and uses locale grouping, so 12345 steps become "12,345"
            // in an English locale and a systolic value of 119.6 becomes "120".
            NumberFormat intFormat = DecimalFormat.getIntegerInstance();

            try {
                switch (readingType) {
                    case BLOOD_GLUCOSE:
                        Unit.Glucose unit = UserData.getInstance().getPreferredGlucoseUnit();
                        NumberFormat nf;
                        // mmol/L keeps one decimal, so 6.24 becomes "6.2"; mg/dL is rounded to a
                        // whole number, so 112.4 becomes "112".
                        if (unit == Unit.Glucose.MMOLL) {
                            nf = DecimalFormat.getInstance();
                            nf.setMinimumFractionDigits(1);
                            nf.setMaximumFractionDigits(1);
                        } else {
                            nf = DecimalFormat.getIntegerInstance();
                        }
                        Diabetes diabetes = (Diabetes) r;

                        valueArray.add(nf.format(diabetes.getBloodGlucoseWithUnit(unit)));
                        unitArray.add(unit.toString());
                        dateArray.add(diabetes.getTimestamp());

                        name[0] = "BloodSugar";
                        break;

                    case BLOOD_PRESSURE:
                        Biometrics biometrics = (Biometrics) r;
                        // The value is one combined "systolic/diastolic" string such as "120/80",
                        // passed on unchanged by dataChangeForMeasurementUnit's BloodPressure
                        // branch.
                        valueArray.add(intFormat.format(biometrics.getSystolic()) + "/" + intFormat.format(biometrics.getDiastolic()));
                        unitArray.add("mmHg");
                        dateArray.add(biometrics.getTimestamp());
                        name[0] = "BloodPressure";

                        valueArray.add(intFormat.format(biometrics.getRestingHeartrate()));
                        unitArray.add("bpm");
                        dateArray.add(biometrics.getTimestamp());
                        name[1] = "HeartRate";
                        break;

                    case HEART_RATE:
                        Biometrics biometrics1 = (Biometrics) r;
                        valueArray.add(intFormat.format(biometrics1.getRestingHeartrate()));
                        unitArray.add("bpm");
                        dateArray.add(biometrics1.getTimestamp());
                        name[0] = "HeartRate";
                        break;

                    case PULSE_OXIMETRY:
                        Biometrics biometrics2 = (Biometrics) r;
                        valueArray.add(intFormat.format(biometrics2.getSpo2()));
                        unitArray.add("%");
                        dateArray.add(biometrics2.getTimestamp());
                        name[0] = "Oxygen";

                        valueArray.add(intFormat.format(biometrics2.getRestingHeartrate()));
                        unitArray.add("bpm");
                        dateArray.add(biometrics2.getTimestamp());
                        name[1] = "HeartRate";
                        break;

                    case TEMPERATURE:
                        Unit.Temperature tempUnit = UserData.getInstance().getPreferredTemperatureUnit();
                        Biometrics biometrics3 = (Biometrics) r;
                        // Exactly one decimal is kept, so 37 becomes "37.0" and 98.64 becomes
                        // "98.6".
                        NumberFormat nf1 = DecimalFormat.getInstance();
                        nf1.setMaximumFractionDigits(1);
                        nf1.setMinimumFractionDigits(1);
                        valueArray.add(nf1.format(biometrics3.getTemperatureWithUnit(tempUnit)));
                        unitArray.add(tempUnit.toString());
                        dateArray.add(biometrics3.getTimestamp());
                        name[0] = "Temperature";
                        break;

                    case WEIGHT:
                        Unit.Weight weightUnit = UserData.getInstance().getPreferredWeightUnit();
                        Weight weight = (Weight) r;
                        NumberFormat nf2 = DecimalFormat.getInstance();
                        nf2.setMaximumFractionDigits(1);
                        nf2.setMinimumFractionDigits(1);
                        valueArray.add(nf2.format(weight.getWeightWithUnit(weightUnit)));
                        unitArray.add(weightUnit.toString());
                        dateArray.add(weight.getTimestamp());
                        name[0] = "Weight";
                        break;

                    case ROUTINE:
                        r.getLastUpdated();
                        Routine routine = (Routine) r;
                        valueArray.add(intFormat.format(routine.getSteps()));
                        unitArray.add("steps");
                        dateArray.add(routine.getTimestamp());
                        name[0] = "Activity";
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                Log.e("Belnovel", "Unable to format record!");
            }

            JSONArray periheralVitalArray = new JSONArray();
            // A size of 0, from the default case or an early failure, sends nothing and goes
            // straight to dismiss.
            switch (valueArray.size()) {
                case 1:
                    if (checkActiveVital(name[0], activeVitalsList)) {
                         periheralVitalArray.put(createPeriphalJsonObj(name[0], valueArray.get(0),unitArray.get(0),activeVitalsList,dateArray.get(0)));
                    } else {
                        // Inactive names build up with a leading space across saves on this
                        // instance, for example " Oxygen HeartRate".
                        isNotActieVital = true;
                        notActiveVital = notActiveVital + " " + name[0];
                    }
                    break;
                case 2:
                    if (checkActiveVital(name[0], activeVitalsList)) {
                        periheralVitalArray.put(createPeriphalJsonObj(name[0], valueArray.get(0),unitArray.get(0),activeVitalsList,dateArray.get(0)));
                    } else {
                        isNotActieVital = true;
                        notActiveVital = notActiveVital + " " + name[0];
                    }

                    if (checkActiveVital(name[1], activeVitalsList)) {
                        periheralVitalArray.put(createPeriphalJsonObj(name[1], valueArray.get(1),unitArray.get(1),activeVitalsList,dateArray.get(1)));
                    } else {
                        isNotActieVital = true;
                        notActiveVital = notActiveVital + " " + name[1];
                    }
                    break;
            }


            if (periheralVitalArray.length() > 0) {
                LogUtils.LOGD("vitalsdev", "json array : " + periheralVitalArray.toString());
                // The listener receives the whole array as one serialised string, with one object
                // per active entry.
                listener.updatePeripheralVitalData(periheralVitalArray.toString());
                LogUtils.LOGD("vitalsdev", "valid date format : " + periheralVitalArray.toString());
            }
            dismiss();
        }
    }

    /**
     * The object holds name, value, unit and date. Value and unit come from
     * dataChangeForMeasurementUnit and the date uses DateUtils' server format. A JSONException is
     * printed and the partly filled object is still returned.
     */
    private JSONObject createPeriphalJsonObj(String vitalName, String vitalValue, String vitalUint, List<String> activeVitalsList,Date date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_NAME, vitalName);
            String dataArray[] = dataChangeForMeasurementUnit(vitalName, vitalValue, vitalUint);
            if (dataArray.length == 2) {
                jsonObject.put(KEY_VALUE, dataArray[0]);
                jsonObject.put(KEY_UNIT, dataArray[1]);
            }
                jsonObject.put(KEY_DATE, convertDate(date));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * A null list returns false, so every vital is then treated as inactive.
     */
    private boolean checkActiveVital(String name, List<String> activeVitalsList) {
        if (activeVitalsList != null) {
            for (String vitaName : activeVitalsList) {
                if (vitaName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String convertDate(Date date) {
        // The date is formatted from its milliseconds and must be non-null.
        return DateUtils.mDefaultServerDateFormat.format(date.getTime());
    }

    // a reading counts as valid only if it was taken within the last 15 minutes
    private boolean isValidReadingDate(Date date) {
        Date currentDate = Calendar.getInstance().getTime();

        // Integer division truncates the minutes, so 15 minutes 59 seconds gives 15 and passes
        // while 16 minutes fails; a future timestamp gives a negative difference and also passes.
        long diff = currentDate.getTime() - date.getTime();
        long diffMin = diff / 1000 / 60;

        if (diffMin <= 15) {
            LogUtils.LOGD("vitalsdev", "Invalid date  : ");
            return true;
        }
        return false;
    }

    /**
     * This is set when setRecord skips any entry as inactive, and nothing shown here resets it.
     */
    boolean isNotActieVital = false;
    String notActiveVital = "";

    /**
     * commitAllowingStateLoss lets the dialog be added after the host has saved its state without
     * throwing IllegalStateException; any other exception is printed and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * This returns a value and unit pair for the server. A blank name gives two nulls,
     * BloodPressure passes through, and BloodSugar is always reported in mg/dL. With the
     * "standard" metric outside conversion mode, Weight goes to KG, Temperature goes to C and
     * other vitals pass through; every remaining case sends the parsed number with the original
     * unit.
     */
    public String[] dataChangeForMeasurementUnit(String vitalName, String vitalValue, String vitalUnit) {
        String [] dataArray = new String[2];
        // The value is parsed once up front, but only the conversion branches and the
        // number-string branches use the result.
        double valueDouble = Utils.convertLocaleStringToServerNumber(vitalValue);

        if (vitalName.trim().isEmpty()) {
            return dataArray;
        } else if (vitalName.equalsIgnoreCase("BloodPressure")) {
            dataArray[0] = vitalValue ;
            dataArray[1] = vitalUnit;
        } else if (vitalName.equalsIgnoreCase("BloodSugar")) {
            // The number is converted only when the user's stored glucose unit is "mmol/L";
            // otherwise the formatted mg/dL string is sent as it is.
            dataArray[0] = (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L")) ? "" + Utils.convertMilliMolesToMiliGram(valueDouble) : vitalValue;
            dataArray[1] = "mg/dL";
        } else {
            if (metricUnit.equalsIgnoreCase("standard")) {
                if (!isConvertUnits) {
                    if (vitalName.equalsIgnoreCase("Weight")) {
                        dataArray[0] = "" + Utils.convertLBtoKG(valueDouble);
                        dataArray[1] = "KG";
                    } else if (vitalName.equalsIgnoreCase("Temperature")) {
                        dataArray[0] = "" + Utils.convertFahrenheitToCelicus(valueDouble);
                        dataArray[1] = "C";
                    } else {
                        dataArray[0] = vitalValue;
                        dataArray[1] = vitalUnit;
                    }
                } else {
                    // Joining a double with a string gives its Java form, so a parsed value of 72
                    // is sent as "72.0".
                    dataArray[0] = valueDouble + "";
                    dataArray[1] = vitalUnit;
                }
            } else {
                dataArray[0] = valueDouble + "";
                dataArray[1] = vitalUnit;
            }
        }
        return dataArray;
    }

    public boolean isDialogVisible() {
        // Fragment.isVisible is true only while the fragment is added, not hidden and its view is
        // attached to a window.
        return isVisible();
    }
}
