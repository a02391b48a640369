/*
 * Reads from a peripheral: operation() returns READ, and the peripheral controller uses that to
 * pass results on for record submission. A non-success GATT connection status is reported as
 * ConnectionFailure. Otherwise services are discovered, and then the descriptor for the reading
 * characteristic is written.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGatt;
import android.support.annotation.NonNull;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.ble.BluetoothPeripheralController.BluetoothError;

class BluetoothReadingController extends BluetoothController {


    @Override
    protected ControllerMode operation() {
        return ControllerMode.READ;
    }

    @Override
    protected void onGattConnected(@NonNull RxBleDevice device, @NonNull RxBleConnection rxBleConnection, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            handleError(BluetoothError.ConnectionFailure);
        } else {
            discoverServices(device, rxBleConnection);
        }
    }


    @Override
    void onServicesDiscovered(@NonNull RxBleDevice device, RxBleConnection rxBleConnection, int status) {
        // The characteristic is looked up by the peripheral's reading service UUID and
        // characteristic UUID.
        writeClientCharacteristicConfigurationDescriptorProperty(device, rxBleConnection, findCharacteristic(rxBleConnection, getBluetoothPeripheral().getReadingServiceUUID(), getBluetoothPeripheral().getCharacteristicUUID()));
    }


}
