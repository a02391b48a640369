/*
 * Base for controllers that scan for a device, connect to it and turn characteristic values into
 * records. In beginScan, each scanned device is stored in bluetoothDevice and handed to
 * prepareRxConnection. Every record from every connection is then collected into one list, which
 * replaces the records field once the whole stream completes. The default prepareRxConnection
 * discovers services, finds the peripheral's characteristic and runs doRxCharacteristicAction on
 * it. It passes each result through isValidBytes, parseRecord and isValidRecord. onPeripheralFound
 * acts only while peripheralFound is false.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

abstract class RxBleController extends BluetoothController {

    @Override
    protected void beginScan() {
        // The subscription is held in clientSubscriptions alongside the others, and the work is
        // subscribed on the io scheduler.
        clientSubscriptions.add(prepareScanDevice()
                .doOnNext(new Action1<RxBleDevice>() {
                    @Override
                    public void call(RxBleDevice bluetoothDevice) {
                        RxBleController.this.bluetoothDevice = bluetoothDevice;
                    }
                })
                .flatMap(new Func1<RxBleDevice, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(RxBleDevice device) {
                        return prepareRxConnection(device);
                    }
                }).toList().subscribeOn(Schedulers.io()).subscribe(new Action1<List<Record>>() {
                    @Override
                    public void call(List<Record> records) {
                        // Clearing before adding means that after success the field holds exactly
                        // this run's records, possibly none.
                        RxBleController.this.records.clear();
                        RxBleController.this.records.addAll(records);
                        handleSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                    }
                }));
    }

    /**
     * Subclasses turn one raw value into a Record; returning null is tolerated because
     * isValidRecord drops it.
     */
    abstract Record parseRecord(byte[] valueData);

    Observable<Record> prepareRxConnection(final RxBleDevice device) {

        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(final RxBleConnection connection) {
                        return discoverRxServices(device, connection)
                                .flatMap(new Func1<RxBleDeviceServices, Observable<BluetoothGattCharacteristic>>() {
                                    @Override
                                    public Observable<BluetoothGattCharacteristic> call(RxBleDeviceServices services) {
                                        // The peripheral's 16-bit code is expanded to a full UUID
                                        // and looked up again on each connection.
                                        return findRxCharacteristic(connection, CompatBluetoothUuid.getParcelUUIDfrom16BitCode(bluetoothPeripheral.getCharacteristicUUID()).getUuid());
                                    }
                                })
                                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(BluetoothGattCharacteristic characteristic) {
                                        return doRxCharacteristicAction(device, connection, characteristic);
                                    }
                                })
                                .filter(new Func1<byte[], Boolean>() {
                                    @Override
                                    public Boolean call(byte[] bytes) {
                                        return isValidBytes(bytes);
                                    }
                                })
                                .map(new Func1<byte[], Record>() {
                                    @Override
                                    public Record call(byte[] bytes) {
                                        return parseRecord(bytes);
                                    }
                                })
                                .filter(new Func1<Record, Boolean>() {
                                    @Override
                                    public Boolean call(Record record) {
                                        return isValidRecord(record);
                                    }
                                })
                                .timeout(bluetoothPeripheral.getReadingTimeoutInterval().intValue(), TimeUnit.SECONDS)
                                .takeUntil(disconnectSubject);
                    }
                });
    }

    /**
     * Rejects null and zero-length arrays, so parseRecord is only called with at least one byte.
     */
    Boolean isValidBytes(final byte[] bytes){
        return (bytes != null && bytes.length > 0);
    }

    Boolean isValidRecord(Record record){
        return (record != null);
    }

    @Override
    void onPeripheralFound(RxBleDevice device, byte[] scanRecord) {
        // The flag makes this act once: the first device reported is stored, scanning stops and
        // the listener is told; later calls do nothing while peripheralFound stays true.
        if (!peripheralFound) {
            this.bluetoothDevice = device;
            this.peripheralFound = true;
            stopScan();
            // The listener is optional; with none set, the device is still stored and the scan
            // still stopped.
            if (bluetoothControllerListener != null) {
                bluetoothControllerListener.onPeripheralFound(this, device.getBluetoothDevice());
            }
        }
    }

}
