/*
 * Parses each measurement value with the weight service measurement parser and converts it into a
 * Record for the peripheral; the controller reports READ mode.
 */
package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;

class RxBleOmron290TReadingController extends RxBleOmronController {

    @Override
    Record parseRecord(byte[] valueData) {
        return BLEStandard.WeightService.Measurement.parse(valueData).toRecord(bluetoothPeripheral);
    }

    @Override
    protected BluetoothController.ControllerMode operation () {
        return BluetoothController.ControllerMode.READ;
    }
}
