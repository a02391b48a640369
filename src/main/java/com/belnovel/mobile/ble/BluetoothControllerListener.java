package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothDevice;

import com.belnovel.mobile.record.Record;

import java.util.List;

/**
 * Callbacks from a {@link BluetoothController} to the peripheral controller that runs it.
 */
interface BluetoothControllerListener {

    void onPeripheralFound(BluetoothController controller, BluetoothDevice device);

    void onSuccess(BluetoothController controller, List<Record> records);

    void onFail(BluetoothController controller, BluetoothPeripheralController.BluetoothError error);
}
