/*
 * A no-op listener that callers can subclass to override only the callbacks they need.
 */
package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;

import java.util.List;

/**
 * Default implementation of {@link BluetoothPeripheralControllerListener} that ignores all
 * callbacks and returns {@code true} from {@code onSuccess}.
 */
@SuppressWarnings({"EmptyMethod", "RedundantIfStatement"})
public class SimpleBluetoothPeripheralControllerListener implements BluetoothPeripheralControllerListener {
    // Discovery and failure events are dropped without storing anything.
    @Override
    public void onPeripheralDiscovered(BluetoothPeripheralController controller, BluetoothPeripheral peripheral) {
    }

    @Override
    public boolean onSuccess(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, List<Record> records) {
        return true;
    }

    @Override
    public void onFail(BluetoothPeripheralController controller, BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error) {
    }
}
