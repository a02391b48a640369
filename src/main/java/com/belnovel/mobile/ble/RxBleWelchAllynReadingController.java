/*
 * Runs one reading session over an open connection. The subclass's indication setup and the
 * pairing indication are awaited together. A verification code is built from the password kept as
 * session data and a random number taken from the pairing stream, and is written back. Only after
 * that write succeeds is the measurement stream subscribed, alongside a time write. Raw bytes then
 * pass the subclass's byte check, parser and record check, and disconnectSubject can end the
 * stream at any time.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.belnovel.mobile.record.Record;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

abstract class RxBleWelchAllynReadingController extends RxBleWelchAllynController {

    /**
     * Returns the Records of one connection. zip waits for one emission from each setup call, each
     * an inner byte stream, so neither the measurement nor the pairing stream is used until both
     * indications are registered.
     */
    Observable<Record> handleConnection(final RxBleDevice device, final RxBleConnection connection) {
        return Observable.zip(setupIndications(device, connection),
                              registerForPairing(device, connection),
                              new Func2<Observable<byte[]>, Observable<byte[]>, Observable<byte[]>>() {
                                  @Override
                                  public Observable<byte[]> call(final Observable<byte[]> reading, Observable<byte[]> pairing) {
                                      // The verification write's response is held 500 ms before
                                      // the reading stream is subscribed. If the write emits
                                      // nothing, no readings are ever forwarded.
                                      return sendVerification(device, connection, pairing)
                                              .delay(500, TimeUnit.MILLISECONDS)
                                              .onErrorResumeNext(new Func1<Throwable, Observable<? extends byte[]>>() {
                                                  @Override
                                                  public Observable<? extends byte[]> call(Throwable throwable) {
                                                      // A disconnect during verification is reported as a
                                                      // verification failure, not a plain disconnect.
                                                      // Other errors pass on unchanged.
                                                      if (throwable instanceof BleDisconnectedException) {
                                                          return Observable.error(new WelchAllynVerificationFailedException());
                                                      }
                                                      return Observable.error(throwable);
                                                  }
                                              })
                                              .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                                  @Override
                                                  public Observable<byte[]> call(byte[] bytes) {
                                                      // ignoreElements keeps the time write's response out
                                                      // of the record pipeline, while its errors still end
                                                      // the merged stream.
                                                      return reading.mergeWith(writeTime(device, connection)
                                                                                       .ignoreElements());
                                                  }
                                              });
                                  }
                              })
                // A disconnect at this point ends the reading stream without an error
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Observable<byte[]>>>() {
                    @Override
                    public Observable<? extends Observable<byte[]>> call(Throwable throwable) {
                        if (throwable instanceof BleDisconnectedException) {
                            return Observable.empty();
                        }
                        return Observable.error(throwable);
                    }
                })
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        // The first item has no limit. After each item a 2-second timer starts,
                        // and the next item cancels it. If the timer runs out, the stream switches
                        // to the empty fallback and completes, and the timer's completion handler
                        // logs and calls triggerDisconnect.
                        return observable.timeout(new Func1<byte[], Observable<Long>>() {
                            @Override
                            public Observable<Long> call(byte[] bytes) {
                                return Observable.timer(2, TimeUnit.SECONDS)
                                        .doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                Log.i("Did not receive readings for more than 2 seconds");
                                                triggerDisconnect();
                                            }
                                        });
                            }
                        }, Observable.<byte[]>empty());
                    }
                })
                .takeUntil(disconnectSubject)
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
                .timeout(bluetoothPeripheral.getReadingTimeoutInterval(), TimeUnit.SECONDS);
    }

    @Override
    protected boolean isCorrectPeripheral(RxBleDevice device, byte[] bytes) {
        // Requires both the base check and a device name starting with "0". The scanning
        // controller accepts names starting with "1" instead.
        return super.isCorrectPeripheral(device, bytes) && device.getName().startsWith("0");
    }

    /**
     * zip pairs the password and the random number one to one. The resulting code goes to
     * characteristic 8A81, and the write's response is emitted. If the random-number stream is
     * empty, nothing is written.
     */
    protected Observable<byte[]> sendVerification(final RxBleDevice device,
                                                  final RxBleConnection connection,
                                                  Observable<byte[]> pairingObservable) {
        return Observable.zip(getPasswordFromSession(device),
                              getRandomNumber(pairingObservable),
                              new Func2<byte[], byte[], byte[]>() {
                                  @Override
                                  public byte[] call(byte[] password, byte[] randomNumber) {
                                      return createVerificationCode(password, randomNumber);
                                  }
                              })
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] verificationCode) {
                        return writeRxCharacteristic(device, connection, "00008A81-0000-1000-8000-00805F9B34FB", verificationCode);
                    }
                });
    }

    /**
     * Emits one value, the password stored for this peripheral and device, which may be null and
     * is then only noted in the log. The scanning controller's getPassword is where a password is
     * put into session data.
     */
    Observable<byte[]> getPasswordFromSession(final RxBleDevice device) {
        return Observable.just(BaseWelchAllynController.getPasswordFromSessionData(bluetoothPeripheral, device))
                         .doOnNext(new Action1<byte[]>() {
                             @Override
                             public void call(byte[] password) {
                                 Log.i("Password from session");
                                 if (password != null) {
                                     Log.d(password);
                                 }
                             }
                         });
    }

    /**
     * Must emit an inner stream of measurement bytes. handleConnection uses its first emission as
     * the readings.
     */
    abstract Observable<Observable<byte[]>> setupIndications(RxBleDevice device, RxBleConnection connection);

    @Override
    protected BluetoothController.ControllerMode operation() {
        return BluetoothController.ControllerMode.READ;
    }
}
