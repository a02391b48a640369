package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

import java.util.Calendar;

import rx.Observable;
import rx.functions.Func1;

/**
 * Base of the A&amp;D Medical controllers: A&amp;D devices take the current time on their Date
 * Time characteristic (2A08) and send readings as indications of the model's characteristic.
 */
abstract class RxBaseADController extends RxBleController {

    Observable<byte[]> writeTime(final RxBleDevice device, final RxBleConnection connection) {
        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2A08").getUuid())
                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(BluetoothGattCharacteristic characteristic) {
                        return writeRxCharacteristic(device, connection, characteristic, BLEStandard.DateTime.toBytes(Calendar.getInstance()));
                    }
                });
    }

    /**
     * The values of the reading indications.
     */
    Observable<byte[]> subscribeForReadings(RxBleDevice device, RxBleConnection connection) {
        return setupRxIndication(device, connection, bluetoothPeripheral.getCharacteristic().toString())
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> values) {
                        return values;
                    }
                });
    }
}
