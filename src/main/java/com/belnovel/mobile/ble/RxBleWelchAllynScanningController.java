/*
 * Pairs with a device rather than reading from it. On one connection it discovers services and
 * subscribes to the pairing and measurement indications. It then takes a password from a pairing
 * notification, stores it as session data, writes an account ID and answers with a verification
 * code. Finally it writes the time, sends a disconnect command and triggers a disconnect. No
 * Records are produced, so callers see only completion or an error.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

class RxBleWelchAllynScanningController extends RxBleWelchAllynController {

    /**
     * Narrows the base name check to names beginning with "1". The reading controllers require
     * "0", so the two kinds accept different devices.
     */
    @Override
    protected boolean isCorrectName(String name) {
        return super.isCorrectName(name) && name.startsWith("1");
    }

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        // Runs the pairing flow on one connection: discover services, pair, write the time, write
        // the disconnect command.
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(final RxBleConnection connection) {
                        // Services are discovered before any characteristic is used. The result is
                        // mapped back to the connection so the chain continues on it.
                        return discoverRxServices(device, connection).map(new Func1<RxBleDeviceServices, RxBleConnection>() {
                                                    @Override
                                                    public RxBleConnection call(RxBleDeviceServices rxBleDeviceServices) {
                                                        return connection;
                                                    }
                                                }).flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                                                    @Override
                                                    public Observable<Record> call(RxBleConnection intermediateGatt) {
                                                        // Each step starts only when the previous one emits,
                                                        // so a step that completes without emitting stops
                                                        // the rest of the flow.
                                                        return doPairing(device, connection)
                                                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                                    @Override
                                                                    public Observable<byte[]> call(byte[] bytes) {
                                                                        return writeTime(device, connection);
                                                                    }
                                                                })
                                                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                                    @Override
                                                                    public Observable<byte[]> call(byte[] bytes) {
                                                                        // triggerDisconnect runs only after the disconnect
                                                                        // command's write completes.
                                                                        return writeDisconnect(device, connection).doOnCompleted(new Action0() {
                                                                            @Override
                                                                            public void call() {
                                                                                triggerDisconnect();
                                                                            }
                                                                        });
                                                                    }
                                                                })
                                                                .flatMap(new Func1<byte[], Observable<Record>>() {
                                                                    @Override
                                                                    public Observable<Record> call(byte[] bytes) {
                                                                        // Each response is swapped for an empty stream, so
                                                                        // nothing reaches the caller as a Record.
                                                                        return Observable.empty();
                                                                    }
                                                                });
                                                    }
                                                })
                                                .timeout(bluetoothPeripheral.getReadingTimeoutInterval(), TimeUnit.SECONDS);
                    }
                });
    }

    /**
     * Answers the device's challenge with a verification code on 8A81. take(1) keeps only the
     * first write response and then unsubscribes, which ends the pairing indication stream.
     */
    private Observable<byte[]> doPairing(final RxBleDevice device, final RxBleConnection connection) {
        return setupIndications(device, connection)
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> pairing) {
                        return getVerificationCode(device, connection, pairing)
                                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(byte[] verificationCode) {
                                        return writeRxCharacteristic(device, connection, "00008A81-0000-1000-8000-00805F9B34FB", verificationCode);
                                    }
                                });
                    }
                }).take(1);
    }

    /**
     * zip waits until both the pairing and measurement indications are registered, then passes on
     * only the pairing stream. The measurement stream is set up but not read here.
     */
    Observable<Observable<byte[]>> setupIndications(final RxBleDevice device, final RxBleConnection connection) {
        return Observable.zip(registerForPairing(device, connection),
                              registerForMeasurement(device, connection),
                              new Func2<Observable<byte[]>, Observable<byte[]>, Observable<byte[]>>() {
                                  @Override
                                  public Observable<byte[]> call(Observable<byte[]> pairing, Observable<byte[]> measurement) {
                                      return pairing;
                                  }
                              });
    }

    /**
     * The password must arrive first, and only then are the random number awaited and the account
     * ID written. combineLatest needs one item from each before it builds a code, and builds a new
     * one whenever either emits again. The account write's response serves only as a signal.
     */
    private Observable<byte[]> getVerificationCode(final RxBleDevice device, final RxBleConnection connection, final Observable<byte[]> pairingObservable) {
        return getPassword(pairingObservable)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final byte[] password) {
                        return Observable.combineLatest(getRandomNumber(pairingObservable),
                                                        writeAccountID(device, connection),
                                                        new Func2<byte[], byte[], byte[]>() {
                                                            @Override
                                                            public byte[] call(byte[] randomNumber, byte[] accountResponse) {
                                                                return createVerificationCode(password, randomNumber);
                                                            }
                                                        });
                    }
                });
    }

    Observable<byte[]> getPassword(Observable<byte[]> pairingObservable) {
        // Keeps notifications whose first byte is 0xa0 and treats the rest as the password. For
        // example, a 7-byte notification starting with 0xa0 gives a 6-byte password.
        return pairingObservable.filter(new Func1<byte[], Boolean>() {
                                    @Override
                                    public Boolean call(byte[] bytes) {
                                        return (byte) 0xa0 == bytes[0];
                                    }
                                })
                                .map(new Func1<byte[], byte[]>() {
                                    @Override
                                    public byte[] call(byte[] bytes) {
                                        return Arrays.copyOfRange(bytes, 1, bytes.length);
                                    }
                                })
                                .doOnNext(new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] password) {
                                        // The password is saved in a new map under the key
                                        // "password", filed under the MAC address held in
                                        // bluetoothDevice.
                                        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
                                        data.put("password", password);
                                        getBluetoothPeripheral().setSessionData(bluetoothDevice.getMacAddress(), data);
                                    }
                                })
                                .doOnNext(new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] password) {
                                        Log.i("Got Password");
                                        Log.d(password);
                                    }
                                });
    }

    Observable<byte[]> writeAccountID(RxBleDevice device, RxBleConnection connection) {
        // Writes a fixed 5-byte account ID to 8A81. getVerificationCode waits for its response.
        return writeRxCharacteristic(device, connection, "00008A81-0000-1000-8000-00805F9B34FB", new byte[]{ 0x21, (byte) 0xba, (byte) 0x43, (byte) 0xdc, 0x65 });
    }

    Observable<byte[]> writeDisconnect(RxBleDevice device, RxBleConnection connection) {
        // Sends the single-byte disconnect command. takeUntil ends the write stream early if
        // disconnectSubject emits first.
        return writeRxCharacteristic(device, connection, "00008A81-0000-1000-8000-00805F9B34FB", new byte[]{ 0x22 })
                .takeUntil(disconnectSubject);
    }

    @Override
    Record parseRecord(byte[] bytes) {
        return null;
    }

    @Override
    protected BluetoothController.ControllerMode operation() {
        // Reports SCAN mode, which separates this pairing flow from the READ controllers.
        return BluetoothController.ControllerMode.SCAN;
    }

}
