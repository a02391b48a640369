/*
 * Runs a background BLE scan for a set of configured peripherals and reads each one it finds.
 * Intents supply the peripherals and devices to hold back. Scan filters are built from the
 * peripherals' advertised service UUIDs and names, and scan results are handed to a thread pool. A
 * result whose advertised name matches a peripheral's pattern gets its own
 * BluetoothPeripheralController, with this service as the listener, keyed by device in
 * bluetoothControllers. Outcomes go to the PassiveBluetoothProxy. Each success stamps the device's
 * read time, which blocks another read for 15 seconds, and every outcome frees the device for a
 * new controller.
 */
package com.belnovel.mobile.ble;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.support.annotation.RequiresPermission;

import com.belnovel.common.IntentHelper;
import com.belnovel.common.Log;
import com.belnovel.mobile.BelnovelMobile;
import com.belnovel.mobile.ble.BluetoothPeripheralController.BluetoothError;
import com.belnovel.mobile.record.Record;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * As the controllers' listener, this service makes them skip foreground registration with
 * PassiveBluetoothManager, because they check for a BluetoothService listener.
 */
public class BluetoothService extends Service implements BluetoothPeripheralControllerListener {

    private static final Log log = new Log(true);
    /**
     * Peripherals currently searched for. This set is replaced on each intent that carries
     * peripherals and is read by both filtering and name matching.
     */
    private final HashSet<BluetoothPeripheral> peripherals = new HashSet<>();
    /**
     * Time of the last successful read or requested delay per device. It is guarded by its own
     * lock because scan tasks and listener callbacks run on different threads.
     */
    private final Map<BluetoothDevice, Date> deviceLastReadMap = new HashMap<>();
    /**
     * At most one in-flight controller per device. Scan tasks check and insert entries under this
     * map's lock, so two results for the same device cannot both create a controller.
     */
    private final Map<BluetoothDevice, BluetoothPeripheralController> bluetoothControllers = new ConcurrentHashMap<>();
    /**
     * Low-power scanning that reports all matches. Filtering is not handed to the scanning
     * hardware.
     */
    private ScanSettings scanSettings = new ScanSettings.Builder()
            .setUseHardwareFilteringIfSupported(false)
            .setUseHardwareCallbackTypesIfSupported(true)
            .setUseHardwareBatchingIfSupported(true)
            .setPowerSave(3000, 3000)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
    private boolean scanning = false;
    /**
     * A cached pool, so each scan result is processed off the scanner callback thread. After
     * cleanup() shuts the pool down, late callbacks stop submitting work.
     */
    private ExecutorService scanExecutor = Executors.newCachedThreadPool();
    private BluetoothLeScannerCompat bluetoothScanner;
    private List<ScanFilter> scanFilters;
    private PassiveBluetoothProxy proxy;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            if (!scanExecutor.isShutdown()) {
                scanExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        processScanResult(result);
                    }
                });
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (!scanExecutor.isShutdown()) {
                for (final ScanResult result : results) {
                    scanExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            processScanResult(result);
                        }
                    });
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            log.d("Scan failed. Error code " + errorCode);
        }
    };

    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Turning the adapter off stops the scan, and turning it on starts a new one with
                // the current peripherals. Other states are ignored.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    stopScan();
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    startScanning();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        // The library is initialized before anything else because the service can be started on
        // its own, for example by the restart alarm.
        BelnovelMobile.getInstance().initialize(getApplicationContext());
        bluetoothScanner = BluetoothLeScannerCompat.getScanner();
        proxy = new PassiveBluetoothProxy(getApplicationContext());
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothBroadcastReceiver, filter);
    }

    @Override
    @RequiresPermission("android.permission.BLUETOOTH")
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        log.d("BluetoothService onStartCommand");
        // A sticky service can be restarted by the system with a null intent. In that case nothing
        // changes and the peripheral set stays as it is.
        if (intent != null) {
            // Delays are applied before scanning starts, so the held-back devices are already
            // stamped when the first results arrive.
            handleIntentDelays(intent);
            handleIntentPeripherals(intent);
        } else {
            log.w("BluetoothService was passed a null intent... ignoring...");
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        log.d("BelnovelBluetoothService onDestroy()");
        cleanup();
        super.onDestroy();
    }

    @Override
    @RequiresPermission("android.permission.BLUETOOTH")
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        Intent restartServiceIntent = new Intent(this, BluetoothService.class);
        // The current peripherals are passed along so the restarted service resumes scanning for
        // the same set through handleIntentPeripherals. The alarm fires one second after the task
        // is removed.
        restartServiceIntent.putExtra("peripherals", peripherals);
        PendingIntent restartServicePendingIntent = PendingIntent.getService(this, 0, restartServiceIntent, 0);
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, restartServicePendingIntent);
    }

    public void handleIntentDelays(Intent intent) {
        // Each listed device is stamped as read now, which makes checkLastReadTime skip it for the
        // next 15 seconds.
        BluetoothDevice[] devices = IntentHelper.parseParcelable(intent, "peripheralsToDelay", BluetoothDevice.class, BluetoothDevice[].class);
        if (devices != null) {
            Date now = new Date();
            for (BluetoothDevice device : devices) {
                setLastTimeRead(device);
            }
        }
    }

    public void handleIntentPeripherals(Intent intent) {
        // The set from the intent replaces the old one completely. A missing or empty set stops
        // scanning instead of keeping the previous peripherals.
        HashSet<BluetoothPeripheral> peripherals = IntentHelper.parseSerializable(intent, "peripherals", this.peripherals.getClass());
        this.peripherals.clear();
        if (peripherals != null && !peripherals.isEmpty()) {
            this.peripherals.addAll(peripherals);
            log.d("Starting scan...");
            startScanning();
        } else {
            log.d("Peripherals are either null or empty. Stopping scan...");
            stopScan();
        }
    }

    @RequiresPermission("android.permission.BLUETOOTH")
    public void startScanning() {
        // Any running scan is stopped first so the new filters take effect. startScan is only
        // called after the filters are rebuilt.
        stopScan();
        if (checkBluetoothPermissions()) {
            try {
                setScanFilters(peripherals);
                bluetoothScanner.startScan(this.scanFilters, scanSettings, scanCallback);
                scanning = true;
                proxy.notifyStartScan(peripherals);
                log.d("Scanning for peripherals!");
            } catch (Exception ex) {
                log.e(ex);
            }
        } else {
            log.d("Bluetooth Permissions required!");
            // A missing permission is reported with no peripheral, because no single device is
            // involved.
            proxy.notifyReadFail(null, BluetoothError.InvalidPermissions);
        }
    }


    @RequiresPermission("android.permission.BLUETOOTH")
    public void stopScan() {
        // This acts only once a scan has been started and the permissions are still held.
        if (checkBluetoothPermissions() && scanning) {
            log.d("Stopping BLE Scan");
            bluetoothScanner.stopScan(scanCallback);
            proxy.notifyStopScan();
        }
    }

    /**
     * Each peripheral adds up to two filters, one for its service UUID and one for its name. A
     * peripheral with neither adds none.
     */
    private void setScanFilters(Set<BluetoothPeripheral> peripherals) {
        scanFilters = new ArrayList<>();
        for (BluetoothPeripheral peripheral : peripherals) {
            if (peripheral.getBroadcastingServiceUUID() != null) {
                ParcelUuid serviceUuid;
                // A four-character value is treated as a 16-bit code and widened to a full UUID.
                // Any other length must be a full UUID string for fromString.
                if (peripheral.getBroadcastingServiceUUID().length() == 4) {
                    serviceUuid = CompatBluetoothUuid.getParcelUUIDfrom16BitCode(peripheral.getBroadcastingServiceUUID());
                } else {
                    serviceUuid = ParcelUuid.fromString(peripheral.getBroadcastingServiceUUID());
                }
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(serviceUuid).build());
            }
            if (peripheral.getBroadcastingName() != null) {
                scanFilters.add(new ScanFilter.Builder().setDeviceName(peripheral.getBroadcastingName()).build());
            }
        }
    }

    private void processScanResult(ScanResult result) {
        synchronized (bluetoothControllers) {
            // Checks run in this order: a controller already in flight, a recent read, a missing
            // scan record, and a missing name. The first check that fails logs why and skips the
            // result.
            if (!bluetoothControllers.containsKey(result.getDevice())) {
                if (checkLastReadTime(result.getDevice())) {
                    if (result.getScanRecord() != null) {
                        // Either name lets the result through, but matching in processScanRecord
                        // uses only the scan record's advertised name.
                        if (result.getDevice().getName() != null || result.getScanRecord().getDeviceName() != null) {
                            processScanRecord(result.getDevice(), result.getScanRecord());
                        } else {
                            log.d("Bluetooth device name was null");
                        }
                    } else {
                        log.d("Scan record was null");
                    }
                } else {
                    log.d("Device used in the last 15 seconds. Skipping");
                }
            } else {
                log.d("Already created controller for peripheral. Skipping");
            }
        }
    }

    private boolean checkLastReadTime(BluetoothDevice device) {
        synchronized (deviceLastReadMap) {
            // For example, a device stamped at 100000 ms and seen at 110000 ms gives 115000 >
            // 110000, so it is skipped. Seen again at 116000 ms, it is processed.
            if (deviceLastReadMap.containsKey(device) && (deviceLastReadMap.get(device).getTime() + 15000) > new Date().getTime()) {
                return false;
            }
            return true;
        }
    }

    private void processScanRecord(BluetoothDevice device, ScanRecord record) {
        log.d("Processing scan result");
        BluetoothPeripheral peripheral;
        // A record with no advertised name, or one that matches no pattern, yields null and
        // creates no controller.
        peripheral = getPeripheralFromBluetoothDevice(record.getDeviceName());
        if (peripheral != null) {
            log.d("Found peripheral " + peripheral.getPeripheralID() + " from bluetooth scan result");
            BluetoothPeripheralController controller = new BluetoothPeripheralController();
            // The entry is added before the read starts, inside the same lock that
            // processScanResult holds, so another scan task sees it at once.
            synchronized (bluetoothControllers) {
                bluetoothControllers.put(device, controller);
                controller.readFromPeripheral(peripheral, this);
            }
            log.d("Created bluetooth Controller for " + device.getAddress());
        }
    }

    private BluetoothPeripheral getPeripheralFromBluetoothDevice(String deviceName) {
        if (deviceName != null) {
            for (BluetoothPeripheral peripheral : peripherals) {
                // The first peripheral whose pattern matches wins. HashSet iteration order is
                // unspecified, so a name that matches several patterns may map to any of them.
                if (peripheral.matchesRegexPattern(deviceName)) {
                    return peripheral;
                }
            }
        }
        return null;
    }


    /**
     * The device is found by a reverse lookup in bluetoothControllers. This only works before
     * removePeripheralController has dropped the entry, which is why onSuccess calls them in that
     * order.
     */
    private void setLastTimeRead(BluetoothPeripheralController controller) {
        BluetoothDevice device = getBluetoothDeviceFromController(controller);
        if (device != null) {
            setLastTimeRead(device);
        }
    }

    private void setLastTimeRead(BluetoothDevice device) {
        synchronized (deviceLastReadMap) {
            deviceLastReadMap.put(device, new Date());
        }
    }

    private BluetoothDevice getBluetoothDeviceFromController(BluetoothPeripheralController controller) {
        synchronized (bluetoothControllers) {
            for (Map.Entry<BluetoothDevice, BluetoothPeripheralController> entry : bluetoothControllers.entrySet()) {
                // BluetoothPeripheralController does not override equals, so this compares
                // identity. The search is linear in the number of in-flight controllers.
                if (entry.getValue().equals(controller)) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    private void removePeripheralController(BluetoothPeripheralController controller, BluetoothPeripheral peripheral) {
        synchronized (bluetoothControllers) {
            // The lock is re-entered by getBluetoothDeviceFromController, which Java monitors
            // allow. An unknown controller is ignored without logging.
            if (getBluetoothDeviceFromController(controller) != null) {
                if (bluetoothControllers.remove(getBluetoothDeviceFromController(controller)) != null) {
                    log.d("Removed BluetoothController for " + peripheral.getPeripheralID());
                } else {
                    log.d("Could not remove BluetoothController for " + peripheral.getPeripheralID());
                }
            }
        }
    }

    private boolean checkBluetoothPermissions() {
        // Before API 23 these permissions are granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
    //region Bluetooth Controller Listener

    @Override
    public void onPeripheralDiscovered(BluetoothPeripheralController controller, BluetoothPeripheral peripheral) {
        log.i("Peripheral " + peripheral.getPeripheralID() + " is ready to read in the background");
        // The proxy is told the peripheral was found and a read is under way.
        proxy.notifyReadyToRead(peripheral);
    }

    @Override
    public boolean onSuccess(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, List<Record> records) {
        log.d("Received records from Peripheral " + peripheral.getPeripheralID());
        proxy.notifyReadSuccess(records, peripheral);
        setLastTimeRead(controller);
        removePeripheralController(controller, peripheral);
        return true;
    }


    @Override
    public void onFail(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothError error) {
        log.d("Reading failed for peripheral " + peripheral.getPeripheralID() + ": " + error.getMessage());
        proxy.notifyReadFail(peripheral, error);
        // No read time is stamped on failure, so the device can be tried again on its next scan
        // result without the 15-second wait.
        removePeripheralController(controller, peripheral);
    }

    //endregion

    private void cleanup() {
        // Scanning stops first so no new controllers are created while the in-flight ones are
        // cancelled and the map is cleared.
        stopScan();
        synchronized (bluetoothControllers) {
            for (BluetoothPeripheralController controller : bluetoothControllers.values()) {
                controller.cancel();
            }
            bluetoothControllers.clear();
        }
        // Shutting down the executor makes the scan callbacks' isShutdown check skip any results
        // that arrive late.
        scanExecutor.shutdown();
        unregisterReceiver(bluetoothBroadcastReceiver);
    }

}
