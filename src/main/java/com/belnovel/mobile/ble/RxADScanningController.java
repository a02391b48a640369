/*
 * Reads a device's buffered data over GATT and then clears it, producing no records.
 * prepareRxConnection connects and waits for the device to report bonded. It then discovers
 * services and writes the time. Next it sends the check-buffer command, reads, and sends the
 * delete-buffer command, and each step starts only when the previous one emits. The check, read
 * and delete steps all resolve the same characteristic UUID on the same connection. The chain is
 * cut to its first result and mapped to an empty stream, so callers see only completion or an
 * error.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;

import java.util.UUID;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

class RxADScanningController extends RxBaseADController {

    /**
     * Command bytes written to the shared characteristic before it is read; they are sent exactly
     * as they stand, so any change must match what the device accepts.
     */
    private static final byte[] CHECK_BUFFER_COMMAND = new byte[]{2, 0, -42};
    /**
     * Written to the same characteristic as the last step of the chain, only after the read step
     * has emitted.
     */
    private static final byte[] DELETE_BUFFER_COMMAND = new byte[]{3, 1, -90, 0};

    /**
     * Always returns null; the connection chain in this class never calls parseRecord, so this
     * result is not used here.
     */
    @Override
    Record parseRecord(byte[] valuedata) {
        return null;
    }

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device){
        // Each nested flatMap runs once per emission of the step before it, so a step that emitted
        // twice would send the later commands twice; first() below stops after the first
        // clearBuffer result and unsubscribes everything upstream.
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final RxBleConnection connection) {
                        // Bonding is awaited inside the connection callback, so service discovery
                        // and the writes start only on an open connection to a device that has
                        // reported bonded.
                        return RxBondReceiver.asObservable(device)
                                .doOnNext(new Action1<RxBleDevice>() {
                                    @Override
                                    public void call(RxBleDevice bondedDevice) {
                                        BluetoothController.Log.d("On bonded: " + bondedDevice.getMacAddress());
                                    }
                                })
                                .flatMap(new Func1<RxBleDevice, Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(final RxBleDevice bondedDevice) {
                                        return discoverRxServices(bondedDevice, connection)
                                                .flatMap(new Func1<RxBleDeviceServices, Observable<byte[]>>() {
                                                    @Override
                                                    public Observable<byte[]> call(RxBleDeviceServices services) {
                                                        return writeTime(bondedDevice, connection);
                                                    }
                                                })
                                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                    @Override
                                                    public Observable<byte[]> call(byte[] bytes) {
                                                        return checkReadingBuffer(bondedDevice, connection);
                                                    }
                                                })
                                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                    @Override
                                                    public Observable<byte[]> call(byte[] bytes) {
                                                        return readCustomService(bondedDevice, connection);
                                                    }
                                                })
                                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                    @Override
                                                    public Observable<byte[]> call(byte[] bytes) {
                                                        return clearBuffer(bondedDevice, connection);
                                                    }
                                                });
                                    }
                                });
                    }
                }).first().flatMap(new Func1<byte[], Observable<Record>>() {
                    @Override
                    public Observable<Record> call(byte[] bytes) {
                        // The bytes returned by the delete command are dropped and the stream ends
                        // with no Record, so a caller collecting results gets none from this
                        // controller.
                        return Observable.empty();
                    }
                })
                .takeUntil(disconnectSubject);
    }

    /**
     * Finds the characteristic by UUID on the open connection, writes CHECK_BUFFER_COMMAND to it
     * and emits whatever writeRxCharacteristic emits for that write.
     */
    Observable<byte[]> checkReadingBuffer(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, UUID.fromString("233BF001-5A34-1B6D-975C-000D5690ABE4")).flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                return writeRxCharacteristic(device, connection, bluetoothGattCharacteristic, CHECK_BUFFER_COMMAND);
            }
        });
    }

    /**
     * Reads the same characteristic that checkReadingBuffer wrote to; the value read is passed
     * down the chain, but the next step ignores it.
     */
    Observable<byte[]> readCustomService(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, UUID.fromString("233BF001-5A34-1B6D-975C-000D5690ABE4")).flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                return readRxCharacteristic(device, connection, bluetoothGattCharacteristic);
            }
        });
    }

    /**
     * Sends DELETE_BUFFER_COMMAND to that same characteristic; its output becomes the single value
     * that first() takes in prepareRxConnection.
     */
    Observable<byte[]> clearBuffer(final RxBleDevice device, final RxBleConnection connection){
        return findRxCharacteristic(connection, UUID.fromString("233BF001-5A34-1B6D-975C-000D5690ABE4")).flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                return writeRxCharacteristic(device, connection, bluetoothGattCharacteristic, DELETE_BUFFER_COMMAND);
            }
        });
    }

    @Override
    protected BluetoothController.ControllerMode operation () {
        return BluetoothController.ControllerMode.SCAN;
    }

}
