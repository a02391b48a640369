/*
 * Reads a temperature from the first GATT notification that is long enough and reports it as one
 * Biometrics record.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Biometrics;

import java.math.BigDecimal;

class ThermometerReadingController extends BluetoothReadingController {
    private final int VALID_DATA_LENGTH = 6;
    protected final static int DELAY_BEFORE_CALLING_DISCOVER_SERVICES_MS = 0;
    BigDecimal temperature = new BigDecimal(0);

    ThermometerReadingController() {
        // Sets the inherited discover-services delay to zero.
        delayBeforeCallingDiscoverSevicesInMs = DELAY_BEFORE_CALLING_DISCOVER_SERVICES_MS;
    }

    @Override
    protected void onCharacteristicChanged(RxBleDevice gatt, RxBleConnection rxGatt, BluetoothGattCharacteristic characteristic) {
        // Frames under 6 bytes are ignored, and once a temperature with a non-zero integer part is
        // stored, every later notification is ignored too.
        if (characteristic.getValue().length >= VALID_DATA_LENGTH
                && (temperature.intValue() == 0)) {
            //successful reading
            temperatureReadingFromData(characteristic);
            Biometrics biometrics = new Biometrics(bluetoothPeripheral);
            biometrics.setTemperature(temperature);
            records.add(biometrics);
            handleSuccess();
        }
    }

    void temperatureReadingFromData(BluetoothGattCharacteristic characteristic) {
        // The value is read at offset 1 and then rounded to 2 and to 1 decimal places: 37.049
        // becomes 37.05 and then 37.1.
        BigDecimal reading = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, 52, 1);
        reading = reading.setScale(2, BigDecimal.ROUND_HALF_UP);
        reading = reading.setScale(1, BigDecimal.ROUND_HALF_UP);
        temperature = reading;
    }
}
