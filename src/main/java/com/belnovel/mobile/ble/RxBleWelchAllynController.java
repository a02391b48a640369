/*
 * Shared helpers for a family of controllers. They subscribe to indications on a pairing
 * characteristic and on the peripheral's measurement characteristic. They pull a random number out
 * of indication values, build a verification code from it and write a time offset.
 * setupRxIndicationRaceCondition sets up indications in COMPAT mode and then writes the indication
 * descriptor itself. It emits indication values only once that write has completed.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

abstract class RxBleWelchAllynController extends RxBleController {

    RxBleWelchAllynController() {
        delayBeforeCallingDiscoverSevicesInMs = 200;
    }

    protected Observable<Observable<byte[]>> registerForPairing(final RxBleDevice device, final RxBleConnection connection){
        return setupRxIndicationRaceCondition(device, connection, "00008A82-0000-1000-8000-00805F9B34FB");
    }

    protected Observable<Observable<byte[]>> registerForMeasurement(final RxBleDevice device, final RxBleConnection connection){
        return setupRxIndication(device, connection, bluetoothPeripheral.getCharacteristic().toString());
    }

    /**
     * Keeps only values whose first byte is -95 and strips that byte; for example, a 5-byte value
     * starting with -95 yields its last 4 bytes, while any other value is dropped. An empty array
     * would throw on bytes[0].
     */
    protected Observable<byte[]> getRandomNumber(Observable<byte[]> random){
        return random.filter(new Func1<byte[], Boolean>() {
            @Override
            public Boolean call(byte[] bytes) {
                return (-95 == bytes[0]);
            }
        }).map(new Func1<byte[], byte[]>() {
            @Override
            public byte[] call(byte[] bytes) {
                return Arrays.copyOfRange(bytes, 1, bytes.length);
            }
        }).doOnNext(new Action1<byte[]>() {
            @Override
            public void call(byte[] bytes) {
                BluetoothController.Log.i("Got random number");
                BluetoothController.Log.d(bytes);
            }
        });

    }

    /**
     * Builds a 5-byte code: the constant 32 followed by the first four bytes of response, each
     * XORed with the same byte of staticKey. For example, response byte 0x0F with key byte 0x03
     * gives 0x0C. Both arrays need at least four bytes, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    protected byte[] createVerificationCode(byte[] response, byte[] staticKey){

        return new byte[]{
                32,
                (byte) (response[0] ^ staticKey[0]),
                (byte) (response[1] ^ staticKey[1]),
                (byte) (response[2] ^ staticKey[2]),
                (byte) (response[3] ^ staticKey[3])
        };

    }

    /**
     * Writes the value from getTimeOffset() to the characteristic with the fixed UUID, using the
     * overload that resolves the characteristic from a UUID string.
     */
    protected Observable<byte[]> writeTime(final RxBleDevice device, final RxBleConnection connection){
        return writeRxCharacteristic(device, connection, "00008A81-0000-1000-8000-00805F9B34FB", BaseWelchAllynController.getTimeOffset());
    }

    /**
     * Resolves the characteristic from the UUID string on the connection and delegates to the
     * overload that takes the characteristic.
     */
    Observable<Observable<byte[]>> setupRxIndicationRaceCondition(final RxBleDevice device, final RxBleConnection connection, String uuid){
        return findRxCharacteristic(connection, UUID.fromString(uuid))
                .flatMap(new Func1<BluetoothGattCharacteristic, Observable<Observable<byte[]>>>() {
                    @Override
                    public Observable<Observable<byte[]>> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                        return setupRxIndicationRaceCondition(device, connection, bluetoothGattCharacteristic);
                    }
                });
    }

    Observable<Observable<byte[]>> setupRxIndicationRaceCondition(final RxBleDevice device, final RxBleConnection connection, final BluetoothGattCharacteristic characteristic){

        // In COMPAT mode the library does not write the client configuration descriptor, so this
        // code writes it below; the 100 ms delay holds back the setup result before that write is
        // built.
        return connection.setupIndication(characteristic, NotificationSetupMode.COMPAT)
                .delay(100, TimeUnit.MILLISECONDS)
                .map(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final Observable<byte[]> indicationObservable) {

                        // This descriptor receives ENABLE_INDICATION_VALUE below; getDescriptor
                        // returns null if the characteristic has no descriptor with this code.
                        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2902").getUuid());

                        // Nothing runs until the returned stream is subscribed; then the
                        // descriptor write and the indication stream start together, and
                        // combineLatest emits nothing until the write has emitted. Before that,
                        // only the latest indication value is kept and earlier ones are lost;
                        // after it, each new indication value is emitted once.
                        return Observable.combineLatest(
                                getNotificationFromObservable(device, connection, characteristic, indicationObservable),
                                writeRxDescriptor(device, connection, descriptor, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE).doOnNext(new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] bytes) {
                                        BluetoothController.Log.i("Indications set up for: " + characteristic.getUuid().toString());
                                    }
                                }),
                                new Func2<byte[], byte[], byte[]>() {
                                    @Override
                                    public byte[] call(byte[] byteValue, byte[] notificationSetupValue) {

                                        return byteValue;

                                    }
                                }
                        );
                    }
                });

    }

}
