/*
 * Reads blood pressure. It connects, discovers services, looks up the characteristic whose 16-bit
 * code the peripheral configuration gives, and runs the shared characteristic action on it. Arrays
 * under 5 bytes are dropped and the rest are parsed into a standard Measurement. Invalid
 * measurements are dropped, and the remaining ones become Records for the peripheral.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class RxBloodPressureReadingController extends RxBleReadingController {

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        // Records come from parseMeasurement and Measurement.toRecord rather than from
        // parseRecord.
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(final RxBleConnection connection) {
                        return discoverRxServices(device, connection)
                                .flatMap(new Func1<RxBleDeviceServices, Observable<BluetoothGattCharacteristic>>() {
                                    @Override
                                    public Observable<BluetoothGattCharacteristic> call(RxBleDeviceServices rxBleDeviceServices) {
                                        // The configured 16-bit code is expanded to a full UUID
                                        // before the lookup.
                                        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode(bluetoothPeripheral.getCharacteristicUUID()).getUuid());
                                    }
                                })
                                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(BluetoothGattCharacteristic glucoseMeasurement) {
                                        return doRxCharacteristicAction(device, connection, glucoseMeasurement);
                                    }
                                })
                                .filter(new Func1<byte[], Boolean>() {
                                    @Override
                                    public Boolean call(byte[] bytes) {
                                        return isValidBytes(bytes);
                                    }
                                })
                                .map(new Func1<byte[], BLEStandard.BloodPressureService.Measurement>() {
                                    @Override
                                    public BLEStandard.BloodPressureService.Measurement call(byte[] bytes) {
                                        return parseMeasurement(bytes);
                                    }
                                })
                                .filter(new Func1<BLEStandard.BloodPressureService.Measurement, Boolean>() {
                                    @Override
                                    public Boolean call(BLEStandard.BloodPressureService.Measurement measurement) {
                                        // Validity is decided after parsing, so an array long
                                        // enough to pass the byte check can still yield no Record.
                                        return measurement.isValid();
                                    }
                                })
                                .map(new Func1<BLEStandard.BloodPressureService.Measurement, Record>() {
                                    @Override
                                    public Record call(BLEStandard.BloodPressureService.Measurement measurement) {
                                        return measurement.toRecord(bluetoothPeripheral);
                                    }
                                })
                                .timeout(bluetoothPeripheral.getReadingTimeoutInterval(), TimeUnit.SECONDS)
                                .takeUntil(disconnectSubject);
                    }
                });
    }

    /**
     * parse fills a freshly created Measurement in place, so each notification gets its own
     * object.
     */
    BLEStandard.BloodPressureService.Measurement parseMeasurement(byte[] bytes) {
        BLEStandard.BloodPressureService.Measurement measurement = new BLEStandard.BloodPressureService.Measurement();
        BLEStandard.BloodPressureService.Measurement.parse(bytes, measurement);
        return measurement;
    }

    @Override
    Record parseRecord(byte[] bytes) {
        return null;
    }

    /**
     * Valid blood pressure records are at least 5 bytes long.
     */
    @Override
    protected Boolean isValidBytes(byte[] bytes) {
        // A null array is rejected before its length is read.
        return (bytes != null) && (bytes.length >= 5);
    }

}
