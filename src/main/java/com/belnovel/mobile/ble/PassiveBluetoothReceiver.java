/*
 * Receives the local broadcasts sent by PassiveBluetoothProxy and turns each one into a single
 * call on the BluetoothListener set through PassiveBluetoothManager. onReceive reads every
 * possible extra first, then switches on the action and hands the relevant values to a protected
 * on* method. That method forwards them only if the listener is still reachable. The listener is
 * held weakly, so the receiver never keeps it alive, and once it is collected, events are dropped
 * without error.
 */
package com.belnovel.mobile.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnovel.common.IntentHelper;
import com.belnovel.mobile.record.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PassiveBluetoothReceiver extends BroadcastReceiver {

    public static final String PERIPHERALS_KEY = "peripherals";
    public static final String PERIPHERAL_KEY = "peripheral";
    public static final String RECORDS_KEY = "records";
    public static final String ERROR_KEY = "error";
    /**
     * Starts as an empty reference, so get() returns null and events are ignored until a listener
     * is set. Setting a new listener replaces the old one.
     */
    private WeakReference<PassiveBluetoothManager.BluetoothListener> backgroundListener = new WeakReference<>(null);

    static IntentFilter getIntentFilter() {
        return PassiveBluetoothProxy.createIntentFilter();
    }

    public void setBackgroundBluetoothListener(PassiveBluetoothManager.BluetoothListener mBackgroundListener) {
        this.backgroundListener = new WeakReference<>(mBackgroundListener);
    }

    /**
     * PassiveBluetoothManager creates its single static receiver with null and supplies the
     * listener later through setBackgroundBluetoothListener.
     */
    public PassiveBluetoothReceiver(PassiveBluetoothManager.BluetoothListener mBackgroundListener) {
        setBackgroundBluetoothListener(mBackgroundListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Extras are read for every action. An absent extra comes back from getSerializableExtra
        // as null, and each case uses only the extras its sender attaches.
        BluetoothPeripheral peripheral = (BluetoothPeripheral) intent.getSerializableExtra(PERIPHERAL_KEY);
        HashSet<BluetoothPeripheral> peripherals = IntentHelper.parseSerializable(intent, PERIPHERALS_KEY, new HashSet<BluetoothPeripheral>().getClass());
        ArrayList<Record> records = IntentHelper.parseSerializable(intent, RECORDS_KEY, new ArrayList<Record>().getClass());
        BluetoothPeripheralController.BluetoothError error = (BluetoothPeripheralController.BluetoothError) intent.getSerializableExtra(ERROR_KEY);
        // ACTION_READY_TO_READ is reported to the listener as onPeripheralDiscovered. Any other
        // unlisted action reaches default and is ignored.
        switch (intent.getAction()) {
            case PassiveBluetoothProxy.ACTION_READY_TO_READ:
                onReadyToRead(peripheral);
                break;
            case PassiveBluetoothProxy.ACTION_READ_SUCCESS:
                onRecordsCaptured(peripheral, records);
                break;
            case PassiveBluetoothProxy.ACTION_READ_FAIL:
                onReadFailed(peripheral, error);
                break;
            case PassiveBluetoothProxy.ACTION_START_SCAN:
                onScanStarted(peripherals);
                break;
            case PassiveBluetoothProxy.ACTION_STOP_SCAN:
                onScanStopped();
                break;
            default:
                break;
        }
    }

    protected void onRecordsCaptured(BluetoothPeripheral peripheral, List<Record> records) {
        // Each on* method reads the weak reference once into a local, so the listener cannot be
        // cleared between the null check and the call.
        PassiveBluetoothManager.BluetoothListener listener = backgroundListener.get();
        if (listener != null) {
            listener.onSuccess(peripheral, records);
        }
    }

    protected void onReadFailed(BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error) {
        PassiveBluetoothManager.BluetoothListener listener = backgroundListener.get();
        if (listener != null) {
            listener.onFail(peripheral, error);
        }
    }

    protected void onReadyToRead(BluetoothPeripheral peripheral) {
        PassiveBluetoothManager.BluetoothListener listener = backgroundListener.get();
        if (listener != null) {
            listener.onPeripheralDiscovered(peripheral);
        }
    }

    protected void onScanStarted(Set<BluetoothPeripheral> peripherals) {
        PassiveBluetoothManager.BluetoothListener listener = backgroundListener.get();
        if (listener != null) {
            listener.onBackgroundScanStart(peripherals);
        }
    }

    protected void onScanStopped() {
        PassiveBluetoothManager.BluetoothListener listener = backgroundListener.get();
        if (listener != null) {
            listener.onBackgroundScanStop();
        }
    }
}
