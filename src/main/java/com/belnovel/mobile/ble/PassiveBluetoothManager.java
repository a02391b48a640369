package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnovel.mobile.BelnovelMobile;
import com.belnovel.mobile.record.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides the interface for an activity/fragment/etc to interact with SDK.
 * This manager operations are most easily handled by implementing the bluetooth listener functions.
 */
public class PassiveBluetoothManager {

    /**
     * One static receiver is shared by every caller. Its listener is held weakly, so callers must
     * keep their own reference to it.
     */
    private static final PassiveBluetoothReceiver receiver = new PassiveBluetoothReceiver(null);

    private final Set<BluetoothPeripheralController> foregroundBluetoothControllers = new HashSet<>();
    static final String INTENT_KEY_PERIPHERALS = "peripherals";
    static final String INTENT_KEY_PERIPHERALS_TO_DELAY = "peripheralsToDelay";

    private PassiveBluetoothManager() {
        // Registration happens once, when the singleton is first created, so broadcasts are missed
        // until getInstance has been called.
        LocalBroadcastManager.getInstance(BelnovelMobile.getApplicationContext())
                .registerReceiver(receiver, PassiveBluetoothReceiver.getIntentFilter());
    }

    /**
     * Gets the instance of this object. This instantiates the reference, so call this method in your start up code to ensure intents are received.
     * @return the instance of this singleton class.
     */
    public static PassiveBluetoothManager getInstance() {
        return BluetoothInstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays building the singleton until first use, and the JVM class-init lock
     * makes that creation thread-safe.
     */
    private static class BluetoothInstanceHolder {
        private static final PassiveBluetoothManager INSTANCE = new PassiveBluetoothManager();
    }

    /**
     * Sets a listener for callbacks. This will only be called for actions from the background service.
     * @param listener the {@link BluetoothListener} to notify of events.
     */
    public void setBluetoothListener(BluetoothListener listener) {
        receiver.setBackgroundBluetoothListener(listener);
    }

    /**
     * Get the set of devices to scan for in the background
     * @return the set of saved Peripherals, or null.
     */
    public Set<BluetoothPeripheral> getPassivePeripherals() {
        return BLESharedPrefsManager.getPassivePeripherals();
    }

    /**
     * Sets the specified Peripherals to scan to for in the background service.
     * Note: This will replace the previous peripherals.
     * @param peripherals the Peripherals to scan in the background service.
     */
    public void setPassivePeripherals(Set<BluetoothPeripheral> peripherals) {
        BLESharedPrefsManager.setPassivePeripherals(peripherals);
        // A null or empty set stops the background service instead of starting it with nothing to
        // scan.
        if (peripherals != null && peripherals.size() > 0){
            startScanningInBackground();
        } else {
            stopScanningInBackground();
        }
    }

    /**
     * Starts a service to scan for the most recently set passive peripheral objects.
     * This generally doesn't need to be called, as it is called automatically as peripherals are saved that have passive reading enabled.
     * This call is async, <b>and doesn't necessarily immediately start scanning</b>.
     */
    void startScanningInBackground() {
        // Background scanning starts only while no foreground controller is registered; otherwise
        // the request is ignored and it starts later on unregister.
        synchronized (foregroundBluetoothControllers) {
            if (foregroundBluetoothControllers.size() == 0) {
                Intent intent = new Intent(BelnovelMobile.getApplicationContext(), BluetoothService.class);
                // The saved set is read back from preferences rather than taken from the caller,
                // so the service always gets the persisted list.
                intent.putExtra(INTENT_KEY_PERIPHERALS, (Serializable) BLESharedPrefsManager.getPassivePeripherals());
                BelnovelMobile.getApplicationContext().startService(intent);
            }
        }
    }

    /**
     * Instructs the service to delay background scanning of the given device for a short period of time.
     * @param peripheralsToDelay the peripherals to delay scanning after the next read/fail.
     */
    void addBackgroundDelay(BluetoothDevice... peripheralsToDelay) {
        // This reuses startService to send the delay list to an already running service; if the
        // service is not running, it may start it.
        Intent intent = new Intent(BelnovelMobile.getApplicationContext(), BluetoothService.class);
        intent.putExtra(INTENT_KEY_PERIPHERALS_TO_DELAY, peripheralsToDelay);
        BelnovelMobile.getApplicationContext().startService(intent);
    }

    /**
     * Stops the background scanning service. This generally doesn't need to be called, as it is called automatically when either all peripherals have been removed, or an a manually started connection has been made, or a foreground activity is in the
     * foreground.
     */
    void stopScanningInBackground() {
        synchronized (foregroundBluetoothControllers) {
            Intent intent = new Intent(BelnovelMobile.getApplicationContext(), BluetoothService.class);
            BelnovelMobile.getApplicationContext().stopService(intent);
        }
    }

    /**
     * Registers an active controller as having an attempt to connect to a peripheral. Registering suspends the background scanning service until all foreground {@link com.belnovel.mobile.ble.BluetoothPeripheralController} objects have disconnected
     * @param bluetoothController the active controller for the peripheral an attempt to connect.
     */
    void registerForegroundBluetoothController(BluetoothPeripheralController bluetoothController) {
        synchronized (foregroundBluetoothControllers) {
            foregroundBluetoothControllers.add(bluetoothController);
            // The set is never empty right after an add, so every registration stops background
            // scanning.
            if (foregroundBluetoothControllers.size() > 0) {
                stopScanningInBackground();
            }
        }
    }

    /**
     * Removes the PeripheralController from the list of active connections. Once there are no longer any connections active, it triggers the background scanning status.
     * @param bluetoothController the controller to disconnect.
     */
    void unregisterForegroundBluetoothController(BluetoothPeripheralController bluetoothController) {
        synchronized (foregroundBluetoothControllers) {
            foregroundBluetoothControllers.remove(bluetoothController);
            // A device is held back from background scanning only when its controller produced
            // records, which keeps it from being read again right after a foreground read.
            if (bluetoothController.bluetoothController != null && !bluetoothController.bluetoothController.records.isEmpty()) {
                if (bluetoothController.bluetoothController.bluetoothDevice.getBluetoothDevice() != null) {
                    addBackgroundDelay(bluetoothController.bluetoothController.bluetoothDevice.getBluetoothDevice());
                }
            }
            // Background scanning resumes only when the last foreground controller is gone.
            if (foregroundBluetoothControllers.size() == 0) {
                startScanningInBackground();
            }
        }
    }

    List<BluetoothPeripheralController> getForegroundBluetoothControllers() {
        synchronized (foregroundBluetoothControllers) {
            // This returns a copy, so callers can iterate without holding the lock or seeing later
            // changes.
            return new ArrayList<>(foregroundBluetoothControllers);
        }
    }

    public interface BluetoothListener {
        void onSuccess(BluetoothPeripheral peripheral, List<Record> records);

        void onFail(BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error);

        void onPeripheralDiscovered(BluetoothPeripheral peripheral);

        void onBackgroundScanStart(Set<BluetoothPeripheral> bluetoothPeripherals);

        void onBackgroundScanStop();
    }

}
