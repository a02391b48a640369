/*
 * Pairs with a peripheral: operation() returns SCAN, so the peripheral controller treats success
 * as a completed pairing. A bond is created only when the peripheral requires pairing and the
 * device is not already bonded. Success is reported once services are discovered.
 */
package com.belnovel.mobile.ble;

import android.support.annotation.NonNull;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

class BluetoothScanningController extends BluetoothController {


    BluetoothScanningController() {


    }

    @Override
    protected ControllerMode operation() {
        return ControllerMode.SCAN;
    }

    @Override
    protected void onGattConnected(@NonNull RxBleDevice device, RxBleConnection rxBleConnection, int status) {

        if (bluetoothPeripheral.requiresPairing() && !existsInBondedList(device)) {
            createBond(device, rxBleConnection);
        } else {
            onPeripheralBonded(device, rxBleConnection);
        }
    }

    @Override
    protected void onServicesDiscovered(@NonNull RxBleDevice device, RxBleConnection rxBleConnection, int status) {
        handleSuccess();
    }
}
