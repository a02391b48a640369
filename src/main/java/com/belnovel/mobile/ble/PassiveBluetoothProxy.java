/*
 * Turns the background scanning service's events into local broadcasts inside the app process.
 * Each notify method builds an Intent for one action, attaches extras under
 * PassiveBluetoothReceiver's keys, and passes it to sendLocalBroadcast. PassiveBluetoothReceiver,
 * registered with the filter from createIntentFilter, decodes those intents and forwards them to
 * the listener. The proxy holds only the LocalBroadcastManager, fixed at construction.
 */
package com.belnovel.mobile.ble;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.BelnovelMobile;
import com.belnovel.mobile.record.Record;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This establishes methods as a bare bones interface to communicate to this package from
 * the BluetoothService.
 */
class PassiveBluetoothProxy {
    static final String ACTION_READY_TO_READ = "com.belnovel.mobile.bluetooth.read_ready";
    static final String ACTION_READ_SUCCESS = "com.belnovel.mobile.bluetooth.read_success";
    static final String ACTION_READ_FAIL = "com.belnovel.mobile.bluetooth.read_fail";
    static final String ACTION_START_SCAN = "com.belnovel.mobile.bluetooth.scan_start";
    static final String ACTION_STOP_SCAN = "com.belnovel.mobile.bluetooth.scan_stop";
    static final String ACTION_DISCONNECTED = "com.belnovel.mobile.bluetooth.read_disconnected";
    private final LocalBroadcastManager broadcastManager;

    /**
     * Adds the five actions PassiveBluetoothReceiver switches on. ACTION_DISCONNECTED is not
     * added, so a receiver registered with this filter does not get that action.
     */
    static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_SCAN);
        intentFilter.addAction(ACTION_READY_TO_READ);
        intentFilter.addAction(ACTION_START_SCAN);
        intentFilter.addAction(ACTION_READ_SUCCESS);
        intentFilter.addAction(ACTION_READ_FAIL);

        return intentFilter;
    }

    PassiveBluetoothProxy() {
        broadcastManager = LocalBroadcastManager.getInstance(BelnovelMobile.getApplicationContext());
    }

    /**
     * Takes the manager from the given context instead of the application context.
     */
    PassiveBluetoothProxy(Context context){
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * A HashSet is passed as is because it is Serializable, and the receiver parses
     * PERIPHERALS_KEY back as a HashSet.
     */
    void notifyStartScan(HashSet<BluetoothPeripheral> peripherals) {
        Intent intent = new Intent(ACTION_START_SCAN);
        intent.putExtra(PassiveBluetoothReceiver.PERIPHERALS_KEY, peripherals);
        sendLocalBroadcast(intent);
    }

    void notifyStopScan() {
        Intent intent = new Intent(ACTION_STOP_SCAN);
        sendLocalBroadcast(intent);
    }

    void notifyReadyToRead(Peripheral peripheral) {
        Intent intent = new Intent(ACTION_READY_TO_READ);
        intent.putExtra(PassiveBluetoothReceiver.PERIPHERAL_KEY, peripheral);
        sendLocalBroadcast(intent);
    }

    void notifyReadSuccess(List<Record> records, Peripheral peripheral) {
        Intent intent = new Intent(ACTION_READ_SUCCESS);
        // The records are copied into an ArrayList because List is not Serializable, and the
        // receiver parses RECORDS_KEY as an ArrayList.
        intent.putExtra(PassiveBluetoothReceiver.RECORDS_KEY, new ArrayList<>(records));
        intent.putExtra(PassiveBluetoothReceiver.PERIPHERAL_KEY, peripheral);
        sendLocalBroadcast(intent);
    }

    void notifyReadFail(Peripheral peripheral, BluetoothPeripheralController.BluetoothError type) {
        Intent intent = new Intent(ACTION_READ_FAIL);
        intent.putExtra(PassiveBluetoothReceiver.PERIPHERAL_KEY, peripheral);
        intent.putExtra(PassiveBluetoothReceiver.ERROR_KEY, type);
        sendLocalBroadcast(intent);
    }

    private void sendLocalBroadcast(Intent intent) {
        // Drops the intent silently when the application context or the manager is null, even when
        // the manager came from an explicit context.
        if (BelnovelMobile.getApplicationContext() != null && broadcastManager != null) {
            broadcastManager.sendBroadcast(intent);
        }
    }
}
