/*
 * Takes a scale's weight from a GATT notification, keeps the first matching value and reports
 * success with a single Weight record.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;

class ScaleReadingController extends BluetoothReadingController {
    private final int VALID_DATA_LENGTH = 6;

    private BigDecimal weightKg = BigDecimal.ZERO;

    @Override
    protected void onCharacteristicChanged(RxBleDevice device, RxBleConnection connection, BluetoothGattCharacteristic characteristic) {
        // A frame counts only if it has at least 6 bytes and its first unsigned byte is 207, and
        // only while no weight is stored, so later notifications are ignored.
        if (characteristic.getValue().length >= VALID_DATA_LENGTH && weightKg.equals(BigDecimal.ZERO) && (short) (characteristic.getValue()[0] & 0xFF) == 207) {
            setState(ControllerState.READING);
            weightKgReadingFromData(characteristic);
            Weight weight = new Weight(bluetoothPeripheral);
            weight.setWeight(weightKg);
            records.add(weight);
            handleSuccess();
        }
    }

    private void weightKgReadingFromData(BluetoothGattCharacteristic characteristic) {
        // The raw value read at offset 4 is in tenths, so 725 becomes 72.5.
        weightKg = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, 18, 4, true).movePointLeft(1);
        weightKg = weightKg.setScale(1, BigDecimal.ROUND_HALF_UP);
    }
}
