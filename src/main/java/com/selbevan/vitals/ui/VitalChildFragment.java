/*
 * Collects vital readings from Bluetooth LE devices and shows each reading in a confirm dialog
 * before passing it to the base fragment. On resume the fragment binds to BluetoothLeService, and
 * once bound it starts an LE scan; the scan callback picks the first acceptable device, stops
 * scanning and asks the service to connect. The service reports progress as broadcasts whose
 * EXTRA_TYPE drives the handshake in bleServiceReceiver: discover services, read firmware
 * revision, write the clock, enable indications, then receive values. The shouldStartConnectDevice
 * flag and the shared uiThreadHandler tie these steps together, and each step is posted with a
 * delay chosen from the firmware revision.
 */
package com.selbevan.vitals.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.VideoPreviewHeadService;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.VitalCoreContainerFragment;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.tablet.ble.ADGattUUID;
import com.selbevan.vitals.tablet.ble.ANDMedicalUtilities;
import com.selbevan.vitals.tablet.ble.AppEventsConstants;
import com.selbevan.vitals.tablet.ble.BluetoothLeService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VitalChildFragment extends DynamicVitalFragment {
    /**
     * Request code for the system enable-Bluetooth activity; onActivityResult only starts the
     * service when the result carries this code.
     */
    public int REQUEST_ENABLE_BT = 1;
    protected static final String TAG = VitalChildFragment.class.getName();
    private LayoutInflater mLayoutInflater;
    /**
     * Static and set to the host activity in onCreateView, so dialogs, toasts and
     * getBluetoothManager only work after the view has been created.
     */
    public static Context ctx;
    private BluetoothAdapter mBluetoothAdapter;
    private Dialog progress;
    private Dialog bleMeasuringDialog;
    /**
     * Length in milliseconds of the window, started by the first valid oxygen reading of a
     * connection, during which further readings keep refreshing the dialog.
     */
    private static final int SCAN_VALUE_UPDATE_TIME = 10 * 1000;
    /**
     * A reading with this oxygen value or the heart-rate value below is dropped in receivedData
     * without touching the dialog or the timer.
     */
    private static final int OXYGEN_ERROR_VALUE = 0x7f;
    private static final int HEART_RATE_ERROR_VALUE = 255;
    /**
     * isValueScanned makes sure the update window timer is posted once per connection, and
     * isNoninSync is true while readings may still update the dialog; both are reset on each
     * "Connected device" event.
     */
    private boolean isValueScanned = false;
    private boolean isNoninSync = true;
    /**
     * isScanning is true between startScan and stopScan and is what the scan callback checks;
     * isTryScanning marks a scan request that doTryLeScan has not yet completed.
     */
    private boolean isScanning;
    private boolean isTryScanning;
    /**
     * Matched in onRequestPermissionsResult before startBle is run.
     */
    private final int PERMISSION_REQUEST_CODE = 45;

    public boolean bool = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view; this fragment only keeps the inflater for the reading
        // dialog.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.mLayoutInflater = inflater;
        // The field initializer below has already run at construction, so the base class receives
        // a non-null listener and its get-started action triggers a scan here.
        super.remeasureStartClcikListner = remeasureStartClcikListner;
        ctx = getActivity();
        return view;
    }

    /**
     * Shows a searching toast, then after 80 ms clears shouldStartConnectDevice, because startScan
     * refuses to run while it is true, and starts a scan unless one is already running.
     */
    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner = new RemeasureDeviceGetStartdClickListner() {
        @Override
        public void onGetStarted(int deviceId) {
            Toast.makeText(ctx, R.string.please_wait_searching_connected_device, Toast.LENGTH_LONG).show();
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldStartConnectDevice = false;
                    if (!isScanning) {
                        doStartLeScan();
                    }
                }
            }, 80);
        }
    };


    /**
     * BLE Code
     **/
    private void startBle() {
        // Nothing happens on hardware without BLE support, so no service is started and no prompt
        // is shown.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // With an enabled adapter the service starts at once; otherwise the user is asked to
            // enable Bluetooth and mIsCheckBleetoothEnabled is set so onResume does not issue a
            // second prompt.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                doStartService();
            } else {
                mIsCheckBleetoothEnabled = true;
                Intent mEnableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mEnableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked, so the request is treated as a single
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBle();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_denied_you_can_not), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled enable request starts nothing; the service is started only when the user
        // turns Bluetooth on.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            doStartService();
        }
    }

    private void doStartService() {
        // The receiver is registered at most once, guarded by mIsBleReceiver, so repeated calls
        // only restart the service; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        getActivity().startService(new Intent(getActivity(), BluetoothLeService.class));
        if (mIsBleReceiver == false) {
            ContextCompat.registerReceiver(getActivity(), bleServiceReceiver, new IntentFilter("com.selbevan.ble.BLE_SERVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            mIsBleReceiver = true;
        }
    }

    private void doStopService() {
        // Both onDestroyView and onDestroy call this, and the guard makes the second call skip
        // unregistering, which would otherwise throw for a receiver that is no longer registered.
        if (mIsBleReceiver) {
            getActivity().unregisterReceiver(bleServiceReceiver);
            mIsBleReceiver = false;
        }
        getActivity().stopService(new Intent(getActivity(), BluetoothLeService.class));
    }

    /**
     * Steps the connection handshake forward from service events: each handled event either posts
     * the next step on uiThreadHandler or, while shouldStartConnectDevice is false, mostly just
     * hides the progress dialog.
     */
    private final BroadcastReceiver bleServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an event type carry nothing to act on and are ignored.
            if (!intent.hasExtra("EXTRA_TYPE")) {
                return;
            }
            String event_type = intent.getExtras().getString("EXTRA_TYPE");
            // A new connection resets the update-window flags so the next readings are shown, and
            // sets both delays back to the unset sentinel until the firmware revision chooses
            // them.
            if ("Connected device".equals(event_type)) {
                isNoninSync = true;
                isValueScanned = false;
                showIndicator(getActivity().getResources().getString(R.string.str_start_receiving));
                BluetoothLeService.getGatt().discoverServices();
                setDateTimeDelay = Long.MIN_VALUE;
                indicationDelay = Long.MIN_VALUE;
            } else if ("Disconnected device".equals(event_type)) {
                // When the disconnect happens mid-handshake, the service disconnect is called
                // explicitly and a fresh scan starts 80 ms later through GattDisconnectedHandler.
                dismissIndicator();
                if (shouldStartConnectDevice == true) {
                    BluetoothLeService.getInstance().disconnectDevice();
                    uiThreadHandler.postDelayed(new GattDisconnectedHandler(), 80);
                }
            } else if ("Gatt Error".equals(event_type)) {
                int errorCode = intent.getExtras().getInt("EXTRA_STATUS");
                // An error carrying this status is ignored entirely, leaving the progress dialog
                // and connection state as they are.
                if (errorCode == 0x13) {
                    return;
                }
                // Outside a handshake the error only hides progress; inside one, a still-connected
                // service gets a GATT reconnect, while a lost connection abandons the handshake
                // and scans again.
                if (shouldStartConnectDevice == false) {
                    dismissIndicator();
                } else {
                    if (BluetoothLeService.getInstance() != null) {
                        if (BluetoothLeService.getInstance().isConnectedDevice()) {
                            BluetoothGatt gatt = BluetoothLeService.getGatt();
                            if (gatt != null) {
                                gatt.connect();
                            }
                        } else {
                            shouldStartConnectDevice = false;
                            dismissIndicator();
                            doStartLeScan();
                        }
                    }
                }

            } else if ("Discovered services".equals(event_type)) {
                // Firmware revision is requested 500 ms after discovery, and only while a
                // handshake is under way.
                if (shouldStartConnectDevice == true && BluetoothLeService.getInstance() != null) {
                    uiThreadHandler.postDelayed(new ServiceDiscoveredHandler(), 500);
                }
            } else if ("Read characteristic".equals(event_type)) {
                BluetoothGatt gatt = BluetoothLeService.getGatt();
                // A device recognized by isNoninDevice skips the firmware logic and has
                // notifications enabled directly; for other devices the read value is taken as the
                // firmware revision string.
                if (gatt != null && ANDMedicalUtilities.isNoninDevice(gatt.getDevice().getName()) && shouldStartConnectDevice) {
                    BluetoothLeService.getInstance().setNotification(BluetoothLeService.getGatt(), true);
                } else if (shouldStartConnectDevice) {
                    byte[] data = intent.getByteArrayExtra("EXTRA_VALUE");

                    if (data == null) {
                        return;
                    }
                    // The bytes are decoded with the platform default charset; a missing or empty
                    // value stops the handshake here with progress still shown.
                    String firmRevision = new String(data);

                    if (firmRevision.isEmpty()) {
                        return;
                    }
                    boolean isFirmGroup1 = false;
                    boolean isFirmCES = false;
                    // Matching is rev.contains(firmRevision): a resource entry matches when it
                    // contains the read text, so an entry "AB12" matches a read value "12".
                    for (String rev : getResources().getStringArray(R.array.firm_revision_group1)) {
                        if (rev.contains(firmRevision)) {
                            isFirmGroup1 = true;
                            break;
                        }
                    }
                    for (String rev : getResources().getStringArray(R.array.firm_revision_ces)) {
                        if (rev.contains(firmRevision)) {
                            isFirmCES = true;
                            break;
                        }
                    }
                    // Group 1 wins if both lists match. The delay pairs are 40/40 ms, 0/0 ms or
                    // 100/100 ms; setDateTimeDelay is used right away for the clock write and
                    // indicationDelay later, once that write is confirmed.
                    if (isFirmGroup1) {
                        setDateTimeDelay = 40L;
                        indicationDelay = 40L;
                    } else if (isFirmCES) {
                        setDateTimeDelay = 0L;
                        indicationDelay = 0;
                    } else {
                        setDateTimeDelay = 100L;
                        indicationDelay = 100L;
                    }
                    uiThreadHandler.postDelayed(new CharactersticReadHandler(), setDateTimeDelay);

                }

            } else if ("Write characteristic".equals(event_type)) {
                // Either the Current Time service or the DateTime characteristic counts as the
                // clock write completing, which is the cue to enable indications.
                String service_uuid = intent.getStringExtra("EXTRA_SERVICE_UUID");
                String characteristic_uuid = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                if (service_uuid.equals(ADGattUUID.CurrentTimeService.toString()) || characteristic_uuid.equals(ADGattUUID.DateTime.toString())) {
                    if (shouldStartConnectDevice == true) {
                        uiThreadHandler.postDelayed(new IndicationHandler(), indicationDelay);
                    }
                }
            } else if ("Indication Value".equals(event_type)) {
                // Each indication cancels and reposts the 2 s timer, so disconnecting happens 2 s
                // after the last indication; with values at 0 s and 1.5 s the timer fires at 3.5
                // s.
                Bundle bundle = intent.getBundleExtra("EXTRA_VALUE");
                String characteristic_uuid = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                receivedData(characteristic_uuid, bundle);
                uiThreadHandler.removeCallbacks(disableIndicationRunnable);
                uiThreadHandler.postDelayed(disableIndicationRunnable, 2000);
            } else if ("Notification Value".equals(event_type)) {
                // Notification values update the message and data but post no disconnect timer, so
                // a notifying device stays connected.
                setIndicatorMessage(getActivity().getResources().getString(R.string.str_indicator_during_receive));
                Bundle bundle = intent.getBundleExtra("EXTRA_VALUE");
                String characteristic_uuid = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                receivedData(characteristic_uuid, bundle);
            }
        }
    };

    /**
     * Runs 2 s after the last indication: marks receiving complete, turns indications off,
     * disconnects GATT and hides progress; nothing happens if the service or GATT is gone.
     */
    Runnable disableIndicationRunnable = new Runnable() {
        @Override
        public void run() {
            setIndicatorMessage(getActivity().getResources().getString(R.string.str_indicator_complete_receive));
            BluetoothGatt gatt = BluetoothLeService.getGatt();
            if (BluetoothLeService.getInstance() != null && gatt != null) {
                if (!BluetoothLeService.getInstance().setIndication(gatt, false)) {
                    dismissIndicator();
                }
                gatt.disconnect();
                dismissIndicator();
            }
        }
    };
    /**
     * Long.MIN_VALUE marks a delay not yet chosen for the current connection; both are reset on
     * connect and set after the firmware read.
     */
    private long indicationDelay = Long.MIN_VALUE;
    private long setDateTimeDelay = Long.MIN_VALUE;

    /**
     * Turns indications on for the current GATT; a failed request hides the progress dialog, since
     * no values will follow.
     */
    private class IndicationHandler implements Runnable {
        @Override
        public void run() {
            if (!BluetoothLeService.getInstance().setIndication(BluetoothLeService.getGatt(), true)) {
                dismissIndicator();
            }
        }
    }

    /**
     * Writes the device clock, through the current-time path for devices matched by
     * is1101BleDevice and through date-time for the rest; a successful write comes back as a
     * "Write characteristic" event.
     */
    private class CharactersticReadHandler implements Runnable {
        @Override
        public void run() {
            BluetoothGatt gatt = BluetoothLeService.getGatt();
            if (gatt != null) {
                boolean boolCurrentTime;
                if (ANDMedicalUtilities.is1101BleDevice(gatt.getDevice().getName())) {
                    boolCurrentTime = BluetoothLeService.getInstance().setupCurrentTime(gatt);
                } else {
                    boolCurrentTime = BluetoothLeService.getInstance().setupDateTime(gatt);
                }

                if (!boolCurrentTime) {
                    dismissIndicator();
                }
            } else {
                dismissIndicator();
            }
        }
    }

    /**
     * The firmware revision result comes back as a "Read characteristic" event, which picks the
     * delays for the next steps.
     */
    private class ServiceDiscoveredHandler implements Runnable {
        @Override
        public void run() {
            BluetoothLeService.getInstance().requestReadFirmRevision();
        }
    }

    private class GattDisconnectedHandler implements Runnable {
        @Override
        public void run() {
            // Cleared first because startScan does nothing while a handshake is marked active.
            shouldStartConnectDevice = false;
            if (!isScanning) {
                doStartLeScan();
            }
        }
    }

    /**
     * Created without a Looper during construction, so it runs posted work on the constructing
     * thread's looper; onDestroy removes everything still pending on it.
     */
    private Handler uiThreadHandler = new Handler();

    /**
     * Dispatches a received bundle by characteristic UUID to the weight, blood-pressure or
     * oxygen/heart-rate path; any other UUID is ignored.
     */
    private void receivedData(String characteristic_uuid, Bundle bundle) {
        if (ADGattUUID.WeightScaleMeasurement.toString().equals(characteristic_uuid) ||
                ADGattUUID.AndCustomWeightScaleMeasurement.toString().equals(characteristic_uuid)) {
            double weight = bundle.getDouble("weight");
            String unit = bundle.getString("unit", AppEventsConstants.DEFAULT_WEIGHT_SCALE_UNITS);
            int unitFlag = bundle.getInt("unit_flag");
            updateWeightValue(weight, unitFlag);
        } else if (ADGattUUID.BloodPressureMeasurement.toString().equals(characteristic_uuid)) {
            // Pressure floats are truncated, not rounded, so 120.7 over 80.2 is shown as "120/80".
            int systolic = (int) bundle.getFloat("systolic");
            int diastolic = (int) bundle.getFloat("diastolic");
            float pulseRate = bundle.getFloat("pulseRate");
            updateBloodPressureTile(systolic + "/" + diastolic);
        } else if (ADGattUUID.NONIN_CHARACTERSTICS_UUID.toString().equals(characteristic_uuid)) {
            int oxygen = bundle.getInt("oxygen");
            int heart_rate = bundle.getInt("heartrate");
            if (oxygen == OXYGEN_ERROR_VALUE || heart_rate == HEART_RATE_ERROR_VALUE) {
                return;
            }
            // While the window is open, every valid reading replaces the dialog values and hides
            // progress; the first valid reading starts a 10 s timer that closes the window, so
            // readings at 0 s, 4 s and 9 s are shown and one at 11 s is not.
            if (isNoninSync) {
                updateHeartOxygenValue(heart_rate, oxygen);
                dismissIndicator();
            }
            if (!isValueScanned) {
                isValueScanned = true;
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNoninSync = false;
                    }
                },SCAN_VALUE_UPDATE_TIME);
            }
        }
    }

    /**
     * Shows heart rate in the first column and oxygen in the second of the shared dialog.
     */
    private void updateHeartOxygenValue(int heart_rate, int oxygen) {
        setMeasuredValue(getString(R.string.vital_heart_rate), getString(R.string.vital_oxygen), heart_rate + "", oxygen + "", getString(R.string.vital_heart_rate_unit), getString(R.string.vital_oxygen_level_unit));
    }

    /**
     * The unit preference only decides the label and conversion: "standard" gives LBS, and
     * anything else gives KG.
     */
    private void updateWeightValue(double weight, int unit_flag) {
        String unit = AppSharedPref.getUnitMeasurement(ctx);
        String weightUnit = unit.equalsIgnoreCase("standard") ? "LBS" : "KG";
        try {
            // Conversion happens only when the device flag disagrees with the preference; the
            // converted value is used as returned, while a matching unit is rounded to one
            // decimal, so 72.46 becomes "72.5" and then 72.5.
            if (unit_flag == 1 && unit.equalsIgnoreCase("metric")) {
                weight = Utils.convertLBtoKG(weight);
            } else if (unit_flag == 0 && unit.equalsIgnoreCase("standard")) {
                weight = Utils.convertKgtoLB(weight);
            } else {
                // The English locale fixes the decimal separator to a dot so that parseDouble can
                // read the formatted text back.
                DecimalFormat format = new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                weight = Double.parseDouble(format.format(weight));
            }
            setMeasuredValue(getString(R.string.vital_weight), "", weight + "", "", weightUnit, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blood pressure uses the first column only, and the second column is left blank.
     */
    private void updateBloodPressureTile(String BP) {
        setMeasuredValue(getString(R.string.vital_bp), "", BP, "", getString(R.string.vital_bp_unit_mmHg), "");
    }

    private void updateRemoteViewForBtRequest() {
        // Only when a call is active and the preview service holds a remote view is that service
        // started again with the video_call_ui_running flag.
        if (VideoPreviewHeadService.getInstance() != null &&
                VideoPreviewHeadService.getInstance().mRemoteView != null &&
                LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCalls().length > 0) {
            Intent videoServiceIntent = new Intent(getActivity(), VideoPreviewHeadService.class);
            videoServiceIntent.putExtra("video_call_ui_running", true);
            getActivity().startService(videoServiceIntent);
        }
    }

    private void setMeasuredValue(String title_1, String title_2, String measuredValue_1, String measuredValue_2, String unit_1, String unit_2) {
        // One dialog is reused: the first call builds and shows it through getDialogView, and
        // later calls reshow it before its fields are overwritten.
        if (bleMeasuringDialog == null)
            bleMeasuringDialog = getDialogView(mLayoutInflater.inflate(R.layout.vital_ble_reading_dialog, null));
        else
            bleMeasuringDialog.show();
        Button accept = bleMeasuringDialog.findViewById(R.id.accept);
        Button reject = bleMeasuringDialog.findViewById(R.id.reject);
        TextView titleViewOne = (TextView) bleMeasuringDialog.findViewById(R.id.title_1);
        TextView titleViewTwo = (TextView) bleMeasuringDialog.findViewById(R.id.title_2);
        TextView measuredValueOne = (TextView) bleMeasuringDialog.findViewById(R.id.value_1);
        TextView measuredValueTwo = (TextView) bleMeasuringDialog.findViewById(R.id.value_2);
        TextView unitOne = (TextView) bleMeasuringDialog.findViewById(R.id.unit_1);
        TextView unitTwo = (TextView) bleMeasuringDialog.findViewById(R.id.unit_2);

        titleViewOne.setText(title_1 + "");
        titleViewTwo.setText(title_2 + "");
        measuredValueOne.setText(measuredValue_1 + "");
        measuredValueTwo.setText(measuredValue_2 + "");
        unitOne.setText(unit_1 + "");
        unitTwo.setText(unit_2 + "");

        // The first title is stored as the button tag so the click handlers can tell which vital
        // the dialog holds.
        reject.setTag(title_1);
        accept.setTag(title_1);

        // Listeners are replaced on every call and capture this call's values; rejecting a
        // heart-rate reading also closes the update window.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tag = (String) v.getTag();
                    if (tag.equalsIgnoreCase(getString(R.string.vital_heart_rate))) {
                        VitalChildFragment.this.isNoninSync = false;
                    }
                    if (bleMeasuringDialog != null)
                        bleMeasuringDialog.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Accepting passes the displayed text, not the raw numbers, to the matching base-class
        // update method; the heart-rate case closes the update window first, and the dialog is
        // hidden rather than dismissed so it can be reshown.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tag = (String) v.getTag();
                    if (tag.equalsIgnoreCase(getString(R.string.vital_heart_rate))) {
                        VitalChildFragment.this.isNoninSync = false;
                        VitalChildFragment.this.updateHeartRatOxygenValue(measuredValue_1, measuredValue_2);
                    } else if (tag.equalsIgnoreCase(getString(R.string.vital_weight))) {
                        VitalChildFragment.this.updateWightValue(measuredValue_1);
                    } else if (tag.equalsIgnoreCase(getString(R.string.vital_bp))) {
                        VitalChildFragment.this.updateBPValue(measuredValue_1);
                    }
                    if (bleMeasuringDialog != null)
                        bleMeasuringDialog.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows an untitled, wrap-content dialog holding the given view.
     */
    private Dialog getDialogView(View view) {
        // The dialog cannot be cancelled, so only the accept or reject buttons close it; the
        // window attributes are copied first so that only its width and height change.
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending runnable keeps delayed handshake steps and timers from running
        // after destruction, before progress is hidden and the service is stopped.
        uiThreadHandler.removeCallbacksAndMessages(null);
        dismissIndicator();
        doStopService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Wrapped so that an exception while stopping the service is printed rather than thrown
        // out of the lifecycle callback.
        try {
            doStopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the scan callback when it picks a device and cleared by a new get-started, a
     * disconnect or a lost connection; while true, startScan refuses to run and the receiver
     * carries the handshake forward.
     */
    private boolean shouldStartConnectDevice;
    /**
     * Binding is what triggers scanning: the scan starts as soon as the service connects, and
     * nothing happens when it disconnects.
     */
    private ServiceConnection mBleReceivedServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            doStartLeScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * mIsBindBleReceivedServivce and mIsBleReceiver guard against double bind and double register;
     * mIsCheckBleetoothEnabled stops the enable prompt from being raised twice in a row.
     */
    private boolean mIsBindBleReceivedServivce;
    private boolean mIsBleReceiver;
    private boolean mIsCheckBleetoothEnabled;
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean mIsSendCancel;
    private boolean mIsSending;


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the call preview service when a call is active, then binds the BLE service if
        // Bluetooth is already on, which leads to a scan.
        updateRemoteViewForBtRequest();
        if (mIsSendCancel) {
            mIsSendCancel = false;
        }
        BluetoothAdapter bleAdapter = null;
        BluetoothManager manager = getBluetoothManager();
        if (manager != null) {
            bleAdapter = manager.getAdapter();
            if (bleAdapter != null && bleAdapter.isEnabled()) {
                doBindBleReceivedService();
            }
        }

        String visibleFragmentTag = getVisibleFragment();
        if (visibleFragmentTag != null &&
                (visibleFragmentTag.equals(VitalCoreContainerFragment.class.getName()) ||
                        visibleFragmentTag.equals(VitalChildFragment.class.getName()) ||
                        visibleFragmentTag.equals(VitalFragmentMainContainer.class.getName()))) {
            // Prompts only when a vital screen is visible. For example: Bluetooth is off, so the
            // prompt is shown and the flag set; the user declines; the next resume takes the else
            // branch and clears the flag; the resume after that prompts again.
            if (bleAdapter != null && !mIsCheckBleetoothEnabled && !bleAdapter.isEnabled()) {
                mIsCheckBleetoothEnabled = true;
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                mIsCheckBleetoothEnabled = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops and the service is unbound while paused; onResume binds again and that
        // restarts the scan.
        doStopLeScan();
        doUnbindBleReceivedService();
        if (mIsSendCancel == false) {
            mIsSendCancel = true;
        }
    }


    public BluetoothManager getBluetoothManager() {
        // Relies on the static ctx, so calling this before onCreateView fails.
        return (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private void doBindBleReceivedService() {
        // Binding uses BIND_AUTO_CREATE, so the service is created even if doStartService never
        // ran.
        if (mIsBindBleReceivedServivce == false) {
            getActivity().bindService(new Intent(getActivity(), BluetoothLeService.class), mBleReceivedServiceConnection, Context.BIND_AUTO_CREATE);
            mIsBindBleReceivedServivce = true;
        }
    }

    private void doUnbindBleReceivedService() {
        if (mIsBindBleReceivedServivce) {
            getActivity().unbindService(mBleReceivedServiceConnection);
            mIsBindBleReceivedServivce = false;
        }
    }

    /**
     * Builds the progress dialog lazily and reuses it until dismissIndicator drops it; its title
     * holds the status text, and its stop button only hides progress without stopping the
     * connection.
     */
    private void showIndicator(String desc) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new Dialog(ctx);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(R.layout.vital_ble_reading_progress);
            Button button = (Button) progress.findViewById(R.id.stop_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissIndicator();
                }
            });
            progress.setCancelable(true);
        }
        setIndicatorMessage(desc);
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    private void setIndicatorMessage(String desc) {
        if (progress != null) {
            // A null message is shown as an empty title; calls made while no dialog exists are
            // ignored.
            if (desc == null) {
                desc = "";
            }
            progress.setTitle(desc);
        }
    }

    private void dismissIndicator() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The reference is cleared so the next showIndicator builds a new dialog, and
            // setIndicatorMessage stays silent until then.
            progress = null;
        }
    }

    private void startScan() {
        // Scans only when no handshake is active; any existing connection is dropped first, and
        // isScanning is set before posting so that the callback accepts results.
        if (shouldStartConnectDevice == false && BluetoothLeService.getInstance() != null) {
            if (BluetoothLeService.getInstance().isConnectedDevice()) {
                BluetoothLeService.getInstance().disconnectDevice();
            }
            isScanning = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeService.getInstance().getBluetoothManager().getAdapter()
                            .startLeScan(mLeScanCallback);
                }
            });
        }

    }

    private void stopScan() {
        if (BluetoothLeService.getInstance() != null) {
            // isScanning is cleared at once rather than on the UI thread, so results that arrive
            // before the stop runs are already ignored by the callback.
            isScanning = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BluetoothLeService.getInstance().getBluetoothManager().getAdapter() != null) {
                        BluetoothLeService.getInstance().getBluetoothManager().getAdapter()
                                .stopLeScan(mLeScanCallback);
                    }
                }
            });
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The first accepted device sets shouldStartConnectDevice, so later matches in the
            // same scan are ignored; the stop, a 50 ms pause and the connect then run on the UI
            // thread.
            if (isScanning) {
                if (isAbleToConnectDevice(device, scanRecord)) {
                    if (shouldStartConnectDevice == false) {
                        shouldStartConnectDevice = true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doStopLeScan();
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BluetoothLeService.getInstance().connectDevice(device);
                            }
                        });
                    }
                }
            }
        }
    };


    private void doStartLeScan() {
        // Sets the pending flag and tries at once; if startScan throws, doTryLeScan keeps retrying
        // every 50 ms until a try completes and clears the flag.
        isTryScanning = true;
        doTryLeScan();
    }

    private void doTryLeScan() {
        if (isTryScanning) {
            try {
                if (isScanning == false) {
                    startScan();
                }
                isTryScanning = false;
            } catch (Exception e) {
                // Each retry posts to a new Handler on the current thread rather than to
                // uiThreadHandler.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doTryLeScan();
                    }
                }, 50);
            }
        }
    }

    private void doStopLeScan() {
        // stopScan is called only while a scan is marked running.
        if (isScanning) {
            stopScan();
        }
    }

    private boolean isAbleToConnectDevice(final BluetoothDevice device, byte[] scanRecord) {

        // The checks run in order: a name containing the first marker is accepted even while
        // connected; otherwise any existing connection, or a missing adapter, rejects the device.
        if (device.getName() != null && device.getName().contains("Nonin")) {
            return true;
        }

        if (BluetoothLeService.getInstance().isConnectedDevice()) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothLeService.getInstance().getBluetoothManager().getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        Set<BluetoothDevice> bondDeviceSet = bluetoothAdapter.getBondedDevices();

        // Devices matched by is1101BleDevice are accepted whether bonded or not; other devices
        // must be bonded and have a name containing the second marker.
        if (ANDMedicalUtilities.is1101BleDevice(device.getName())) {
            return true;
        }

        if (bondDeviceSet.contains(device) && device.getName().contains("A&D")) {
            return true;
        }

        return false;
    }

    /**
     * Returns the tag of the first visible fragment in the manager's list, or null; onResume
     * compares it with class names, so only fragments tagged with their class name match.
     */
    public String getVisibleFragment() {
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment.getTag();
                }
            }
        }
        return null;
    }

}
