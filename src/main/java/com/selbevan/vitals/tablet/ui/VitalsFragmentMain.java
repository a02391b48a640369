/*
 * Drives the vitals dashboard tiles from Bluetooth LE medical devices. Once location permission
 * and Bluetooth are in place, it starts BluetoothLeService and registers a receiver for its
 * broadcasts; binding to the service on resume then starts an LE scan. The scan callback picks a
 * Nonin or A&D device, stops scanning and asks the service to connect. The receiver then walks the
 * connection through service discovery, a firmware-revision read, a clock write and enabling
 * indications (notifications for Nonin). Each measurement is routed by characteristic UUID into
 * the weight, heart-rate, blood-pressure and oxygen entries of the inherited deviceList, with
 * shared flags such as shouldStartConnectDevice and isScanning allowing one connection attempt at
 * a time.
 */
package com.selbevan.vitals.tablet.ui;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.model.ManageDevice;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.tablet.ble.ADGattUUID;
import com.selbevan.vitals.tablet.ble.ANDMedicalUtilities;
import com.selbevan.vitals.tablet.ble.AppEventsConstants;
import com.selbevan.vitals.tablet.ble.BluetoothLeService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Set;

/**
 * Positions 0, 1, 3 and 4 of the inherited deviceList are written by the weight, heart-rate,
 * blood-pressure and oxygen updates respectively. The list must therefore hold at least five
 * entries before any reading arrives, since those updates index it without a size check.
 */
public class VitalsFragmentMain extends VitalsManualEntry {

    /**
     * Set from getActivity() in onCreateView and read by getBluetoothManager, the unit-preference
     * lookup, toasts and dialogs; being static, it holds the activity of the most recently created
     * instance.
     */
    public static Context ctx;
    private static final int SCAN_VALUE_UPDATE_TIME = 10000;
    private final static String TAG = "SN";
    private final int PERMISSION_REQUEST_CODE = 45;
    /**
     * Request code shared by startBle and onResume for the system enable-Bluetooth prompt;
     * onActivityResult matches it before starting the service.
     */
    public int REQUEST_ENABLE_BT = 1;
    /**
     * While true, Nonin readings overwrite the oxygen and heart-rate tiles; it is reset to true on
     * each connect and cleared by the 10 s timer or by an accept/reject on either tile.
     */
    @SuppressWarnings("unused")
    private boolean isNoninSync = true;
    /**
     * Guards the 10 s timer so only the first accepted Nonin reading of a connection schedules it;
     * reset to false on connect.
     */
    @SuppressWarnings("unused")
    private boolean isValueScanned = false;
    /**
     * Only read here; when true it keeps the blood-pressure tile's state unchanged in
     * syncingAndUpdatingTile and recordBPGetStarted.
     */
    @SuppressWarnings("unused")
    private boolean isBPDeviceScanning = false;
    @SuppressWarnings("unused")
    public boolean bool = false;
    /**
     * Filled by startBle; onResume looks up its own local adapter instead of using this field.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private Dialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hands this fragment's listener to the parent so a get-started tap there reaches
        // onGetStarted below; field initializers have already run at construction, so the value is
        // set by now.
        super.remeasureStartClcikListner = remeasureStartClcikListner;

        ctx = getActivity();
        // Runtime permission checks exist only from API 23 (M); below that, permissions are
        // granted at install, so BLE starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both location permissions are requested only when neither is held; holding either
            // one is enough to start BLE right away.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

            else
                startBle();
        } else
            startBle();

        return view;
    }

    /**
     * Does nothing on devices without the BLE feature. With an enabled adapter the service starts
     * at once; otherwise the system enable prompt is shown and onActivityResult finishes the start
     * when it returns RESULT_OK.
     */
    private void startBle() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager mBluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                doStartService();
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, fine location, decides: if coarse location alone is granted,
            // the denial toast is shown and BLE is not started.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBle();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_denied_you_can_not), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        @SuppressWarnings("unused") Activity activity = getActivity();
        // A refused enable request starts nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            doStartService();

        }

    }

    private void doStartService() {
        getActivity().startService(new Intent(getActivity(), BluetoothLeService.class));
        // The flag makes registration happen once per stop/start cycle and lets doStopService
        // unregister only what was registered; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        if (!mIsBleReceiver) {
            IntentFilter bleServiceFilter = new IntentFilter("com.selbevan.ble.BLE_SERVICE");
            // From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts
            // sent by other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(bleServiceReceiver, bleServiceFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(bleServiceReceiver, bleServiceFilter);
            mIsBleReceiver = true;
        }

    }

    /**
     * Reached from both onDestroyView and onDestroy; the flag makes the second call skip the
     * unregister, while stopService can safely be sent again.
     */
    private void doStopService() {
        if (mIsBleReceiver) {
            getActivity().unregisterReceiver(bleServiceReceiver);
            mIsBleReceiver = false;
        }
        getActivity().stopService(new Intent(getActivity(), BluetoothLeService.class));
    }

    /**
     * Dispatches a parsed measurement bundle by characteristic UUID to the weight (standard or
     * custom), blood-pressure or Nonin handling; any other UUID changes nothing. Values are read
     * from the bundle by key name.
     */
    private void receivedData(String mUUID, Bundle mData) {
        Log.d("SN ", "UUID " + mUUID);
        if (ADGattUUID.WeightScaleMeasurement.toString().equals(mUUID) || ADGattUUID.AndCustomWeightScaleMeasurement.toString().equals(mUUID)) {
            Log.d("SN", "Received Data WS");
            double weight = mData.getDouble("weight");
            String unit = mData.getString("unit", AppEventsConstants.DEFAULT_WEIGHT_SCALE_UNITS);
            // getInt returns 0 when the key is absent, so a missing flag is handled by
            // updateWeightTile like a reading flagged 0.
            int mUnitFlag = mData.getInt("unit_flag");
            String mEntry = String.format(Locale.getDefault(), "%.1f", weight);
            Log.d("SN", "receivedData weight mIsSending :" + weight + " " + unit);
            updateWeightTile(weight, mUnitFlag);
        } else if (ADGattUUID.BloodPressureMeasurement.toString().equals(mUUID)) {
            // Floats are truncated toward zero, so systolic 120.8 and diastolic 80.3 produce the
            // tile text "120/80".
            int systolic = (int) mData.getFloat("systolic");
            int diastolic = (int) mData.getFloat("diastolic");
            float pulseRate = mData.getFloat("pulseRate");
            updateBloodPressureTile(systolic + "/" + diastolic);
            Log.d("SN", "receivedData BP :dia: " + systolic + " dia: " + diastolic);
        } else if (ADGattUUID.NONIN_CHARACTERSTICS_UUID.toString().equals(mUUID)) {
            Log.d("SN", "Received Data HearRate");
            int oxy = mData.getInt("oxygen");
            int pr = mData.getInt("heartrate");
            // A reading with oxygen 127 or pulse 255 is dropped before any tile or flag changes.
            if (oxy == 127 || pr == 255)
                return;
            if (isNoninSync) {
                updateOxygenTile(oxy + "");
                updateHeartRateTile(pr + "");
            }
            // The first accepted reading of a connection opens a 10 s window. Readings keep
            // refreshing both tiles until the timer or an accept/reject clears isNoninSync, after
            // which nothing changes until the next connect resets both flags.
            if (!isValueScanned) {
                isValueScanned = true;
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNoninSync = false;
                    }
                }, 10000);
            }
        }
    }

    /**
     * Sets the tile state of the device type the service reports as connected: Nonin covers oxygen
     * (4) and heart rate (1), the two A&D types cover blood pressure (3) and weight (0). An
     * unknown type changes no tile but still refreshes the adapter; a null list or one shorter
     * than five entries returns before anything.
     */
    private void syncingAndUpdatingTile(boolean isSync) {
        if (deviceList == null || deviceList.size() < 5)
            return;
        // isSync true gives 2, false gives 1; the receiver calls this with true on every connect.
        int state = isSync ? 2 : 1;
        if (BluetoothLeService.getInstance().getConnectedDeviceType().equalsIgnoreCase("nonin")) {
            if (deviceList.size() < 5)
                return;
            ManageDevice manageDevice = deviceList.get(4);
            manageDevice.setTileState(state);
            deviceList.set(4, manageDevice);
            ManageDevice temp_manageDevice = deviceList.get(1);
            temp_manageDevice.setTileState(state);
            deviceList.set(1, temp_manageDevice);

        }
        else if (BluetoothLeService.getInstance().getConnectedDeviceType().equalsIgnoreCase("A&D_UA-651BLE")) {
            ManageDevice manageDevice = deviceList.get(3);
            if (!isBPDeviceScanning)
                manageDevice.setTileState(state);
            deviceList.set(3, manageDevice);
        }
        else if (BluetoothLeService.getInstance().getConnectedDeviceType().equalsIgnoreCase("A&D_UC-352BLE")) {
            ManageDevice manageDevice = deviceList.get(0);
            manageDevice.setTileState(state);
            deviceList.set(0, manageDevice);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Puts the blood-pressure tile into state 2 unless isBPDeviceScanning is set, then refreshes
     * the list.
     */
    private void recordBPGetStarted() {
        ManageDevice manageDevice = deviceList.get(3);
        if (!isBPDeviceScanning)
            manageDevice.setTileState(2);
        deviceList.set(3, manageDevice);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the reading at position 4, marks it synced and connected with state 4, clears
     * hasPreviousData and refreshes. The listener installed on the adapter ends the Nonin window,
     * so once the user accepts or rejects, later readings no longer overwrite the tiles.
     */
    private void updateOxygenTile(String v) {
        ManageDevice manageDevice = deviceList.get(4);
        manageDevice.setValue(v);
        manageDevice.isSynced = true;
        manageDevice.isConnected = true;
        manageDevice.setTileState(4);
        manageDevice.hasPreviousData = false;
        deviceList.set(4, manageDevice);
        adapter.notifyDataSetChanged();
        adapter.setAcceptRejectListner(new OnAcceptRejectClickListener() {
            @Override
            public void onAcceptRejectCalled() {
                isNoninSync = false;
                isValueScanned = true;
            }
        });
    }

    /**
     * Same steps as the oxygen update but for position 1. Both install equivalent listeners, and
     * each call replaces the one the adapter holds.
     */
    private void updateHeartRateTile(String v) {
        ManageDevice manageDevice = deviceList.get(1);
        manageDevice.setValue(v);
        manageDevice.isSynced = true;
        manageDevice.isConnected = true;
        manageDevice.hasPreviousData = false;
        manageDevice.setTileState(4);
        deviceList.set(1, manageDevice);
        adapter.notifyDataSetChanged();
        adapter.setAcceptRejectListner(new OnAcceptRejectClickListener() {
            @Override
            public void onAcceptRejectCalled() {
                isNoninSync = false;
                isValueScanned = true;
            }
        });
    }

    /**
     * Converts only when the device flag and the stored unit preference disagree. Flag 1 with
     * "metric" divides by 2.2, flag 0 with "standard" multiplies by 2.2, and any other pair keeps
     * the value; for example, 154.0 with flag 1 and "metric" becomes 70.0.
     */
    private void updateWeightTile(double w, int mUnitFlag) {
        String ums = AppSharedPref.getUnitMeasurement(ctx);
        // An exception from the conversion, formatting or list access is printed and swallowed;
        // since it happens before setValue, the tile keeps its previous contents.
        try {
            if (mUnitFlag == 1 && ums.equalsIgnoreCase("metric")) {
                w = w / 2.2;
            } else if (mUnitFlag == 0 && ums.equalsIgnoreCase("standard")) {
                w = w * 2.2;
            }
            ManageDevice manageDevice = deviceList.get(0);

            // English symbols force a dot separator so parseDouble can read the text back under
            // any default locale. The pattern keeps at most one decimal with half-even rounding:
            // 70.4545 becomes "70.5", while 70.0 formats as "70" and is shown as "70.0" after the
            // round trip.
            DecimalFormat df = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            w = Double.parseDouble(df.format(w));
            manageDevice.setValue(w + "");
            manageDevice.isSynced = true;
            manageDevice.isConnected = true;
            manageDevice.hasPreviousData = false;
            manageDevice.setTileState(4);
            deviceList.set(0, manageDevice);
            adapter.notifyDataSetChanged();
        }catch(Exception e)
        {e.printStackTrace();}
    }

    /**
     * The text "255/255", produced when both values are 255, shows an error dialog and sets state
     * 1, leaving the stored value and flags as they were. Any other text is stored and marked
     * synced and connected with state 4.
     */
    private void updateBloodPressureTile(String v) {
        ManageDevice manageDevice = deviceList.get(3);
        if (v.equals("255/255")) {
            Utils.showCustomDialog(ctx,"",getResources().getString(R.string.there_is_some_measurement_error));
            manageDevice.setTileState(1);
        } else {
            manageDevice.setValue(v + "");
            manageDevice.setTileState(4);
            manageDevice.isSynced = true;
            manageDevice.isConnected = true;
            manageDevice.hasPreviousData = false;
        }

        deviceList.set(3, manageDevice);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gaining focus switches the window to always show the soft keyboard; losing focus leaves the
     * mode as it is.
     */
    @Override
    public void onFocusChange(View view, boolean moveFocus) {
        if (moveFocus) {
            Window mywindow = getActivity().getWindow();
            mywindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * onDestroyView has normally already unregistered the receiver, so the flag check makes that
     * part a no-op here and only stopService is sent again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Dashboard onDestroy " + this);
        dismissIndicator();
        doStopService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from stopping is printed and ignored so view teardown continues.
        try {
            doStopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Dashboard onResume " + this);
        if (mIsSendCancel) {
            mIsSendCancel = false;
        }

        // With Bluetooth on, binding the service leads to a scan through onServiceConnected. With
        // it off, the enable prompt is shown and the method returns with mIsCheckBleetoothEnabled
        // still true; the resume after the prompt then skips asking again and clears the flag, so
        // a later resume can ask once more.
        BluetoothManager mBluetoothManager = getBluetoothManager();
        if (mBluetoothManager != null) {
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    doBindBleReceivedService();
                } else if (!mIsCheckBleetoothEnabled) {
                    mIsCheckBleetoothEnabled = true;
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
            }
        }
        mIsCheckBleetoothEnabled = false;
    }

    /**
     * Stops any scan and unbinds so no new connection starts while paused. The broadcast receiver
     * stays registered until the view or fragment is destroyed, so readings from a connection
     * already in progress still reach the tiles.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("SN", "Dashboard onPause " + this);
        doStopLeScan();
        doUnbindBleReceivedService();
        if (!mIsSendCancel) {
            mIsSendCancel = true;
        }
    }

    /**
     * Looked up through the static ctx on each call; onResume checks the result for null before
     * using it.
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * The flag keeps bindService and unbindService paired; unbinding a connection that is not
     * bound throws IllegalArgumentException.
     */
    private void doBindBleReceivedService() {
        if (!mIsBindBleReceivedServivce) {
            Intent mBindIntent = new Intent(getActivity(), BluetoothLeService.class);
            getActivity().bindService(mBindIntent, mBleReceivedServiceConnection, Context.BIND_AUTO_CREATE);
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
     * Receives BLE_SERVICE broadcasts from BluetoothLeService and advances the connection step
     * named by EXTRA_TYPE; intents without that extra are ignored. The nested Runnables hold the
     * steps that are posted with a delay on uiThreadHandler.
     */
    private final BroadcastReceiver bleServiceReceiver =

            new BroadcastReceiver() {

                // Posted 500 ms after services are discovered; asks for the firmware revision,
                // whose value comes back as a "Read characteristic" broadcast.
                class ServiceDiscoveredHandler implements Runnable {

                    public void run() {
                        BluetoothLeService.getInstance().requestReadFirmRevision();
                    }
                }

                // Posted 80 ms after a disconnect during a connection attempt. Clearing
                // shouldStartConnectDevice lets startScan run again, and the isScanning check
                // avoids starting a second scan.
                class GattDisconnectedHandler implements Runnable {

                    public void run() {
                        shouldStartConnectDevice = false;
                        if (!isScanning)
                            doStartLeScan();
                    }
                }

                // Posted after the clock write is acknowledged; turns indications on for the
                // current gatt so measurements arrive as "Indication Value".
                class IndicationHandler implements Runnable {

                    public void run() {
                        if (!BluetoothLeService.getInstance().setIndication(BluetoothLeService.getGatt(), true)) {
                            Log.d(TAG, "Write Error");
                            dismissIndicator();
                        }
                    }
                }

                // Posted after the firmware-dependent delay. Writes the clock with
                // setupCurrentTime for names is1101BleDevice accepts, otherwise with
                // setupDateTime; the chain continues only when the matching "Write characteristic"
                // broadcast arrives.
                class CharactersticReadHandler implements Runnable {

                    public void run() {
                        BluetoothGatt mGatt = BluetoothLeService.getGatt();
                        if (mGatt != null) {
                            boolean writeResult;
                            if (ANDMedicalUtilities.is1101BleDevice(mGatt.getDevice().getName()))
                                writeResult = BluetoothLeService.getInstance().setupCurrentTime(mGatt);
                            else
                                writeResult = BluetoothLeService.getInstance().setupDateTime(mGatt);
                            if (!writeResult) {
                                Log.d(TAG, "setDateTime " + writeResult);
                                dismissIndicator();
                            }
                        } else
                            dismissIndicator();
                    }
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!intent.hasExtra("EXTRA_TYPE"))
                        return;

                    @SuppressWarnings("unchecked")
                    String type = intent.getExtras().getString("EXTRA_TYPE");
                    // On connect, both Nonin flags are reset so the new session's readings update
                    // the tiles, the tiles go to the syncing state, discovery starts, and both
                    // delays return to their unset value until the firmware revision chooses them.
                    if ("Connected device".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_GATT_CONNECTED");
                        isNoninSync = true;
                        isValueScanned = false;
                        syncingAndUpdatingTile(true);
                        BluetoothLeService.getGatt().discoverServices();
                        setDateTimeDelay = Long.MIN_VALUE;
                        indicationDelay = Long.MIN_VALUE;
                        Log.d("SN", "Connect Device");

                    } else if ("Disconnected device".equals(type)) {
                        Log.d("SN", "Disconnect Device");
                        Log.d(TAG, "DashBoard onReceive TYPE_GATT_DISCONNECTED");
                        dismissIndicator();
                        // Only a disconnect during an attempt started here tears down the service
                        // connection and restarts scanning; otherwise the broadcast just ends the
                        // session.
                        if (shouldStartConnectDevice) {
                            BluetoothLeService.getInstance().disconnectDevice();
                            uiThreadHandler.postDelayed(new GattDisconnectedHandler(), 80);
                        }

                    } else if ("Gatt Error".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_GATT_ERROR");
                        @SuppressWarnings("unchecked")
                        int status = intent.getExtras().getInt("EXTRA_STATUS");
                        Log.d(TAG, "Erro Gatt Status :" + status);
                        if (status == 19) {
                            return;
                        }
                        /*
                         * CHECK WE TRY TO CONNECT
                         */
                        if (!shouldStartConnectDevice) {
                            dismissIndicator();

                        } else {
                            // While connecting, a service that still reports a connection gets a
                            // gatt reconnect; otherwise the attempt is abandoned and a new scan is
                            // started.
                            if (BluetoothLeService.getInstance() != null) {
                                if (BluetoothLeService.getInstance().isConnectedDevice()) {
                                    BluetoothGatt mGatt = BluetoothLeService.getGatt();
                                    if (mGatt != null) {
                                        mGatt.connect();
                                    }
                                } else {
                                    shouldStartConnectDevice = false;
                                    dismissIndicator();
                                    doStartLeScan();
                                }
                            }
                        }

                    } else if ("Discovered services".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_GATT_SERVICES_DISCOVERED");
                        if (shouldStartConnectDevice && BluetoothLeService.getInstance() != null) {
                            uiThreadHandler.postDelayed(new ServiceDiscoveredHandler(), 500);
                        }

                    } else if ("Read characteristic".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_CHARACTERISTIC_READ");
                        BluetoothGatt mGatt = BluetoothLeService.getGatt();
                        // A Nonin device skips the firmware and clock steps: its first
                        // characteristic read switches notifications on, and readings then arrive
                        // as "Notification Value".
                        if (mGatt != null && ANDMedicalUtilities.isNoninDevice(mGatt.getDevice().getName()) && shouldStartConnectDevice) {
                            BluetoothLeService.getInstance().setNotification(BluetoothLeService.getGatt(), true);
                            return;
                        }
                        if (shouldStartConnectDevice) {

                            byte[] serverData = intent.getByteArrayExtra("EXTRA_VALUE");
                            if (serverData != null) {
                                // The bytes are decoded with the platform default charset; an
                                // empty result stops the chain here.
                                String strFirmRevison = new String(serverData);
                                if (!strFirmRevison.isEmpty()) {
                                    String[] strArrFirmRevison = getResources().getStringArray(R.array.firm_revision_group1);
                                    boolean isGroo1 = false;
                                    for (String str : strArrFirmRevison) {
                                        // A group matches when any configured entry contains the
                                        // received revision as a substring, so a revision "12"
                                        // would match an entry "AB12".
                                        if (str.contains(strFirmRevison)) {
                                            isGroo1 = true;
                                            break;
                                        }
                                    }

                                    strArrFirmRevison = getResources().getStringArray(R.array.firm_revision_ces);
                                    boolean isCes = false;
                                    for (String str : strArrFirmRevison) {
                                        if (str.contains(strFirmRevison)) {
                                            isCes = true;
                                            break;
                                        }
                                    }
                                    // Group 1 takes priority when both lists match and gives 40
                                    // ms; CES alone gives 0 ms; neither gives 100 ms. The same
                                    // value is used before the clock write and before enabling
                                    // indications.
                                    if (isGroo1) {
                                        setDateTimeDelay = 40;
                                        indicationDelay = 40;
                                    } else {
                                        if (isCes) {
                                            setDateTimeDelay = 0;
                                            indicationDelay = 0;
                                        } else {
                                            setDateTimeDelay = 100;
                                            indicationDelay = 100;
                                        }

                                    }
                                    uiThreadHandler.postDelayed(new CharactersticReadHandler(), setDateTimeDelay);
                                }
                            }
                        }

                    } else if ("Write characteristic".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_CHARACTERISTIC_WRITE");
                        String str_Service_UUID = intent.getStringExtra("EXTRA_SERVICE_UUID");
                        String str_Charactestic_UUID = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                        // Either the Current Time service or the DateTime characteristic
                        // identifies the acknowledgement of the clock write made by
                        // CharactersticReadHandler.
                        if (str_Service_UUID.equals(ADGattUUID.CurrentTimeService.toString()) || str_Charactestic_UUID.equals(ADGattUUID.DateTime.toString())) {
                            if (shouldStartConnectDevice)
                                uiThreadHandler.postDelayed(new IndicationHandler(), indicationDelay);
                        }

                    } else if ("Indication Value".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_INDICATION_VALUE");
                        /*
                         * READING INTENT DATA
                         */
                        @SuppressWarnings("unchecked")
                        Bundle value = intent.getBundleExtra("EXTRA_VALUE");
                        String str_Charactestic_UUID = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                        Log.d(TAG, "Parse :" + value);
                        Log.d(TAG, "UUID :" + str_Charactestic_UUID);
                        receivedData(str_Charactestic_UUID, value);
                        /*
                         * DISABLE INDICATION
                         */
                        uiThreadHandler.removeCallbacks(disableIndicationRunnable);
                        // Removing and then re-posting restarts the 4 s countdown on every
                        // indication, so indications are disabled only 4 s after the last one;
                        // readings at 0 s and 3 s lead to a disconnect at 7 s.
                        uiThreadHandler.postDelayed(disableIndicationRunnable, 4000);

                    } else if ("Notification Value".equals(type)) {
                        Log.d(TAG, "DashBoard onReceive TYPE_NOTIFICATION_VALUE");
                        /*
                         * READING INTENT DATA
                         */
                        @SuppressWarnings("unchecked")
                        Bundle value = intent.getBundleExtra("EXTRA_VALUE");
                        String str_Charactestic_UUID = intent.getExtras().getString("EXTRA_CHARACTERISTIC_UUID");
                        Log.d(TAG, "Parse :" + value);
                        Log.d(TAG, "UUID :" + str_Charactestic_UUID);
                        // Notifications are parsed the same way but do not schedule
                        // disableIndicationRunnable.
                        receivedData(str_Charactestic_UUID, value);
                    }
                }
            };
    /**
     * Created during construction, so it posts to that thread's looper. Every delayed step of the
     * connection chain and the Nonin timer goes through it, which lets removeCallbacks cancel the
     * pending disable.
     */
    private Handler uiThreadHandler = new Handler();
    /**
     * Set when a scan result is accepted and cleared by the disconnect handler, an abandoned error
     * retry or a remeasure request. While set, startScan does nothing, further scan results are
     * ignored, and the receiver's connection steps are allowed to proceed.
     */
    private boolean shouldStartConnectDevice = false;
    /**
     * Long.MIN_VALUE marks the delays as unset between connect and the firmware read.
     * indicationDelay is read only after a write acknowledgement, which in this chain follows the
     * firmware read that sets it.
     */
    @SuppressWarnings("unused")
    private long setDateTimeDelay = Long.MIN_VALUE;
    private long indicationDelay = Long.MIN_VALUE;
    /**
     * Set before the start is posted and cleared before the stop is posted, so onLeScan drops
     * results that arrive after a stop was requested.
     */
    private boolean isScanning = false;
    /**
     * Set by doStartLeScan and cleared once startScan returns without throwing; while it stays
     * set, doTryLeScan keeps retrying.
     */
    private boolean isTryScanning;
    /**
     * Binding from onResume is what starts scanning: each connection callback begins an LE scan.
     */
    private ServiceConnection mBleReceivedServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            doStartLeScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    private boolean mIsBindBleReceivedServivce = false;
    private boolean mIsBleReceiver = false;
    private boolean mIsCheckBleetoothEnabled = false;
    private boolean mIsSendCancel = false;
    @SuppressWarnings("unused")
    private boolean mIsSending = false;
    /**
     * shouldStartConnectDevice is set here, before posting, so later results for any device cannot
     * start a second connection. The posted step stops the scan, waits 50 ms, then asks the
     * service to connect to the chosen device.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(TAG, "DashBoard onLeScan " + device.getName());
            if (!isScanning) {
                Log.d(TAG, "DashBoard Scanning was stopped");
                return;
            }
            if (isAbleToConnectDevice(device, scanRecord) && !shouldStartConnectDevice) {
                Log.d(TAG, "DashBoard UnBonded Device " + isAbleToConnectDevice(device, scanRecord) + " " + shouldStartConnectDevice);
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
    };
    /**
     * Installed on the parent in onCreateView. A get-started tap shows a toast and, 80 ms later,
     * drops any pending attempt and starts a scan unless one is running; deviceType is not used.
     */
    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner = new RemeasureDeviceGetStartdClickListner() {
        @Override
        public void onGetStarted(int deviceType) {
            Toast.makeText(ctx,R.string.please_wait_searching_connected_device,Toast.LENGTH_LONG).show();
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldStartConnectDevice = false;
                    if (!isScanning)
                        doStartLeScan();
                }
            }, 80);
        }
    };
    /**
     * Turns indications off and disconnects even when that write fails. With
     * shouldStartConnectDevice still set from the scan, the resulting "Disconnected device"
     * broadcast tears down the service connection and restarts scanning.
     */
    Runnable disableIndicationRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Disabled Indication");

            BluetoothGatt mGatt = BluetoothLeService.getGatt();
            if (BluetoothLeService.getInstance() != null && mGatt != null) {
                if (!BluetoothLeService.getInstance().setIndication(mGatt, false)) {
                    Log.d(TAG, "Write Error");
                    dismissIndicator();
                }
                mGatt.disconnect();
                dismissIndicator();

            }
        }
    };

    /**
     * Skipped while an attempt is active or before the service instance exists. Any existing
     * connection is dropped first so the scan can pick a device again; the start is posted to the
     * UI thread, and its result is only logged.
     */
    private void startScan() {
        if (!shouldStartConnectDevice) {
            if (BluetoothLeService.getInstance() != null) {
                if (BluetoothLeService.getInstance().isConnectedDevice()) {
                    BluetoothLeService.getInstance().disconnectDevice();
                }
                isScanning = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Dashboard startLeScan is " + BluetoothLeService.getInstance().getBluetoothManager().getAdapter().startLeScan(mLeScanCallback));
                    }
                });
            }
        }
    }

    /**
     * isScanning is cleared at once, before the posted stopLeScan runs. The same callback object
     * passed to startLeScan must be passed here for the stop to take effect.
     */
    private void stopScan() {
        if (BluetoothLeService.getInstance() != null) {
            isScanning = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BluetoothLeService.getInstance().getBluetoothManager().getAdapter() != null) {
                        BluetoothLeService.getInstance().getBluetoothManager().getAdapter().stopLeScan(mLeScanCallback);
                    }
                }
            });
        }
    }

    private void dismissIndicator() {

    }

    /**
     * Every scan start in this class goes through here; it arms the retry flag so a start that
     * throws is tried again.
     */
    private void doStartLeScan() {
        isTryScanning = true;
        doTryLeScan();
    }

    /**
     * If startScan throws, the attempt is repeated every 50 ms on a new handler until it returns
     * normally, which clears isTryScanning and ends the loop.
     */
    private void doTryLeScan() {
        if (isTryScanning) {
            try {
                if (!isScanning)
                    startScan();
                isTryScanning = false;
            } catch (Exception e) {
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

    /**
     * Calls stopScan only when a scan is running, so onPause without a scan makes no adapter call.
     */
    private void doStopLeScan() {
        if (isScanning)
            stopScan();
    }

    /**
     * A device whose name contains "Nonin" is accepted even while the service reports a
     * connection. Any other device is rejected while connected or without an adapter. Otherwise,
     * names that is1101BleDevice recognises are accepted without bonding, and anything else needs
     * to be bonded with a name containing "A&D".
     */
    private boolean isAbleToConnectDevice(BluetoothDevice device, byte[] scanRecord) {

        String strDeviceName = device.getName();
        if (strDeviceName != null) {
            if (device.getName().contains("Nonin")) {
                return true;
            }
        }
        if (BluetoothLeService.getInstance().isConnectedDevice()) {
            Log.d(TAG, "Is Connected Device");
            return false;
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothLeService.getInstance().getBluetoothManager().getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Checking Already paired
        Set<BluetoothDevice> boundedDevices = mBluetoothAdapter.getBondedDevices();
        if (ANDMedicalUtilities.is1101BleDevice(device.getName())) {
            return true;
        }
        if(boundedDevices.contains(device) && device.getName().contains("A&D"))
            return true;
        return false;

    }

    /**
     * The adapter calls this when the user accepts or rejects a value; both the oxygen and
     * heart-rate updates use it to end the Nonin sync window.
     */
    public interface OnAcceptRejectClickListener {
        void onAcceptRejectCalled();

    }

}
