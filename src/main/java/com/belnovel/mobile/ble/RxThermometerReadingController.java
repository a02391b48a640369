/*
 * Reads a thermometer through the shared Rx reading pipeline, allowing two GATT connect retries
 * and completing after the first record.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

import java.math.BigDecimal;

import rx.Observable;

class RxThermometerReadingController extends RxBleReadingController {

    RxThermometerReadingController() {
        this.numberOfGattConnectRetriesAllowed = 2;
    }

    @Override
    Observable<Record> prepareRxConnection(RxBleDevice rxBleDevice) {
        return super.prepareRxConnection(rxBleDevice).take(1);
    }

    @Override
    Record parseRecord(byte[] bytes) {
        Biometrics biometrics = new Biometrics(bluetoothPeripheral);
        BigDecimal temperature = BLEStandard.Util.readBigDecimalFromCharacteristic(bytes, 52, 1);
        // Rounding twice changes some results: 36.649 becomes 36.65 and then 36.7, where rounding
        // straight to one place would give 36.6.
        temperature = temperature.setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_HALF_UP);
        biometrics.setTemperature(temperature);
        return biometrics;
    }

    @Override
    protected Boolean isValidBytes(byte[] bytes) {
        // Frames shorter than 6 bytes are rejected even when the base check passes.
        return super.isValidBytes(bytes) && bytes.length >= 6;
    }
}
