/*
 * Turns a channel 4 notification into a Biometrics record, reading byte 3 as SpO2 and byte 4 as
 * pulse, each as an unsigned 8-bit value.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

import java.math.BigDecimal;
import java.util.Arrays;

class ChoiceMmedSPO2ReadingController extends ChoiceMMedReadingController {
    @Override
    protected Record createRecord(BluetoothGattCharacteristic characteristic) {
        Log.d("Creating record: " + Arrays.toString(characteristic.getValue()));
        BigDecimal spo2Value = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        BigDecimal pulseValue = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        Biometrics biometrics = new Biometrics(bluetoothPeripheral);
        // Both values must be present and above zero: SpO2 0 with pulse 72 returns null, which the
        // base class reports as eventReadFail.
        if (spo2Value != null && spo2Value.compareTo(BigDecimal.ZERO) > 0
                && pulseValue != null && pulseValue.compareTo(BigDecimal.ZERO) > 0) {
            biometrics.setSpo2(spo2Value);
            biometrics.setRestingHeartrate(pulseValue);
            return biometrics;
        } else {
            return null;
        }
    }
}
