package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;

import java.util.List;

/**
 * Receives the outcome of a pairing or reading started on a {@link BluetoothPeripheralController}.
 */
public interface BluetoothPeripheralControllerListener {

    /**
     * The peripheral was found and is being connected to.
     */
    void onPeripheralDiscovered(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);

    /**
     * The operation succeeded with these records (empty for a pairing).
     *
     * @return for a reading, whether the records should be submitted to the session
     */
    boolean onSuccess(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, List<Record> records);

    void onFail(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error);
}
