package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;

import java.util.List;

/**
 * The earlier listener style, with separate callbacks for pairing and reading.
 *
 * @deprecated use {@link BluetoothPeripheralControllerListener}
 */
@Deprecated
public interface DeprecatedBluetoothPeripheralControllerListener {

    void isPairing(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);

    void didPairPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);

    void didNotPairPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error);

    void isReadyToReadFromPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);

    /**
     * @return whether the records should be submitted to the session
     */
    boolean shouldSubmitReadingsFromPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, List<Record> records);

    void readingFailedForPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error);

    void didCancelReadingForPeripheral(BluetoothPeripheralController controller, BluetoothPeripheral peripheral);
}
