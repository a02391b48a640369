package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

/**
 * Base of the controllers driven by a BelnovelFSM. Each GATT callback is posted to the state
 * machine as an event ("eventServicesDiscovered", "eventCharacteristicReadSuccess"/"Fail",
 * "eventCharacteristicWriteSuccess", "eventCharacteristicChanged", "eventDescriptorWriteSuccess"/
 * "Fail", "eventGattDisconnect"), after {@link #mapRawEventToActualEvent(String)} has turned it
 * into the event the subclass's states know. The machine is built on each connection by
 * {@link #setupFSM()} and its actions run on the main thread.
 */
abstract class BLEController extends BluetoothController {

    protected final BelnovelFSM mFSM = new BelnovelFSM();
    RxBleConnection bluetoothGatt;
    /**
     * The characteristic of the latest read, write or change callback.
     */
    BluetoothGattCharacteristic bluetoothGattCharacteristic;
    /**
     * The descriptor of the latest descriptor write.
     */
    BluetoothGattDescriptor bluetoothGattDescriptor;

    BLEController() {
        mFSM.setHandler(mHandler);
    }

    /**
     * Adds the states and sets the first one, which waits for "eventServicesDiscovered".
     */
    protected abstract void setupFSM();

    /**
     * Clears what an earlier run collected.
     */
    protected abstract void reset();

    protected String mapRawEventToActualEvent(String event) {
        return event;
    }

    @Override
    protected void onGattConnected(RxBleDevice device, RxBleConnection gatt, int status) {
        bluetoothDevice = device;
        bluetoothGatt = gatt;
        reset();
        setupFSM();
        discoverServices(device, gatt);
    }

    @Override
    void onServicesDiscovered(RxBleDevice device, RxBleConnection gatt, int status) {
        post("eventServicesDiscovered");
    }

    @Override
    void onCharacteristicRead(RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, int status) {
        bluetoothGattCharacteristic = characteristic;
        post(status == BluetoothGatt.GATT_SUCCESS ? "eventCharacteristicReadSuccess" : "eventCharacteristicReadFail");
    }

    @Override
    void onCharacteristicWrite(RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, int status) {
        bluetoothGattCharacteristic = characteristic;
        post(status == BluetoothGatt.GATT_SUCCESS ? "eventCharacteristicWriteSuccess" : "eventCharacteristicWriteFail");
    }

    @Override
    void onCharacteristicChanged(RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic) {
        bluetoothGatt = gatt;
        bluetoothGattCharacteristic = characteristic;
        post("eventCharacteristicChanged");
    }

    @Override
    void onDescriptorWrite(RxBleDevice device, RxBleConnection gatt, BluetoothGattDescriptor descriptor, int status) {
        bluetoothGattDescriptor = descriptor;
        post(status == BluetoothGatt.GATT_SUCCESS ? "eventDescriptorWriteSuccess" : "eventDescriptorWriteFail");
    }

    @Override
    void onGattDisconnected(RxBleDevice device, RxBleConnection gatt, int status) {
        post("eventGattDisconnect");
    }

    /**
     * Events the current state does not know are dropped, since callbacks can come at any time.
     */
    void post(String rawEvent) {
        String event = mapRawEventToActualEvent(rawEvent);
        if (mFSM.isReady() && mFSM.isKnownEventOfCurrentState(event)) {
            mFSM.postEvent(event);
        } else {
            Log.d("Dropped event " + event);
        }
    }
}
