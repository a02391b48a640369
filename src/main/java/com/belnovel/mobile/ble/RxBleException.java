/*
 * Carries a BluetoothPeripheralController.BluetoothError through Rx error paths so handlers can
 * read it back with getError.
 */
package com.belnovel.mobile.ble;

class RxBleException extends Throwable {

    private final BluetoothPeripheralController.BluetoothError error;

    public RxBleException(BluetoothPeripheralController.BluetoothError error) {
        this.error = error;
    }


    public BluetoothPeripheralController.BluetoothError getError() {
        return error;
    }
}
