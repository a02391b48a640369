package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Weight;

/**
 * Bluetooth device controller for WeightScale devices.
 */
class WeightScaleController extends BluetoothReadingController {
    /**
     * Disconnect is taken as the end of the session, so the readings gathered so far are reported
     * as a success.
     */
    @Override
    void onGattDisconnected(RxBleDevice device, RxBleConnection connection, int status) {
        handleSuccess();
    }

    /**
     * Parses a data packet and attempts to parse it to a new
     * Weight object.
     * @param characteristic Characteristic changed
     */
    @Override
    void onCharacteristicChanged(RxBleDevice device, RxBleConnection connection,
                                 BluetoothGattCharacteristic characteristic) {
        // Empty notifications are skipped, so only non-empty payloads go to the weight parser.
        if (characteristic.getValue().length > 0) {
            BLEStandard.WeightService.Measurement measurement = BLEStandard.WeightService.Measurement.parse(characteristic.getValue());

            Weight weight = measurement.toRecord(getBluetoothPeripheral());
            records.add(weight);
        }
    }
}
