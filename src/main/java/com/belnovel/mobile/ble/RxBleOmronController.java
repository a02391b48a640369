/*
 * Connects to the device and runs three setup streams at once. One sets up notifications on a time
 * characteristic and then writes the current time. One subscribes to a battery characteristic's
 * notifications. One sets up notifications on the peripheral's measurement characteristic. When
 * all three have emitted, the measurement stream goes to getNotificationFromObservable, and its
 * values pass through isValidBytes, parseRecord and isValidRecord. This version has no reading
 * timeout; it ends only on disconnectSubject or an error.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Record;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func3;

abstract class RxBleOmronController extends RxBleController {

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(final RxBleConnection connection) {
                        // combineLatest fires only once all three sources have emitted, so
                        // readings are not taken until the time write, first battery value and
                        // measurement setup are all done.
                        // Only the first battery value is passed on, so later battery updates do not
                        // fire the combiner again; the battery notification itself stays subscribed.
                        return Observable.combineLatest(updateTime(device, connection), registerBattery(device, connection).distinct(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                return Boolean.TRUE;
                            }
                        }), registerMeasurement(device, connection), new Func3<byte[], byte[], Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(byte[] bytes, byte[] bytes2, final Observable<byte[]> observable) {
                                // The measurement characteristic is looked up again by the same
                                // 16-bit code used in registerMeasurement, because the combiner
                                // receives only the notification stream, not the characteristic.
                                return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode(bluetoothPeripheral.getCharacteristicUUID()).getUuid())
                                        .flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                                            @Override
                                            public Observable<byte[]> call(BluetoothGattCharacteristic characteristic) {
                                                return getNotificationFromObservable(device, connection, characteristic, observable);
                                            }
                                        });
                            }
                        }).flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> bytes) {
                                return bytes;
                            }
                        }).filter(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                return isValidBytes(bytes);
                            }
                        }).map(new Func1<byte[], Record>() {
                            @Override
                            public Record call(byte[] bytes) {
                                return parseRecord(bytes);
                            }
                        }).filter(new Func1<Record, Boolean>() {
                            @Override
                            public Boolean call(Record record) {
                                return isValidRecord(record);
                            }
                        })
                                .takeUntil(disconnectSubject);
                    }
                });

    }

    /**
     * Sets up notifications on the characteristic with 16-bit code 2A2B first and writes the time
     * only once that setup has emitted; the notification stream itself is never subscribed, so its
     * values are not read.
     */
    private Observable<byte[]> updateTime(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2A2B").getUuid())
                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                        return registerTime(device, connection, bluetoothGattCharacteristic).flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> bytes) {
                                return writeTime(device, connection, bluetoothGattCharacteristic);
                            }
                        });
                    }
                });
    }

    /**
     * setCurrentTime is run on the characteristic before getValue is read, so the write sends the
     * value that call leaves on it; swapping the two lines would send the previous value.
     */
    private Observable<byte[]> writeTime(final RxBleDevice device, final RxBleConnection connection, final BluetoothGattCharacteristic bluetoothGattCharacteristic){
        BLEStandard.CurrentTimeService.setCurrentTime(bluetoothGattCharacteristic);
        return writeRxCharacteristic(device, connection, bluetoothGattCharacteristic, bluetoothGattCharacteristic.getValue());
    }

    /**
     * Returns the notification setup unflattened, so a caller can wait for setup to finish without
     * consuming notification values.
     */
    private Observable<Observable<byte[]>> registerTime(final RxBleDevice device, final RxBleConnection connection, final BluetoothGattCharacteristic bluetoothGattCharacteristic){
        return setupRxNotification(device, connection, bluetoothGattCharacteristic);
    }

    /**
     * Flattens the notification setup for the characteristic with code 2A19 into its values; the
     * first value is what releases the combiner in prepareRxConnection.
     */
    private Observable<byte[]> registerBattery(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2A19").getUuid())
                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<Observable<byte[]>>>() {
                    @Override
                    public Observable<Observable<byte[]>> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                        return setupRxNotification(device, connection, bluetoothGattCharacteristic);
                    }
                }).flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        return observable;
                    }
                });
    }

    /**
     * Kept as a stream of streams so the combiner receives the notification stream itself and can
     * hand it to getNotificationFromObservable.
     */
    private Observable<Observable<byte[]>> registerMeasurement(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode(bluetoothPeripheral.getCharacteristicUUID()).getUuid())
                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<Observable<byte[]>>>() {
                    @Override
                    public Observable<Observable<byte[]>> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                        return setupRxNotification(device, connection, bluetoothGattCharacteristic);
                    }
                });
    }
}
