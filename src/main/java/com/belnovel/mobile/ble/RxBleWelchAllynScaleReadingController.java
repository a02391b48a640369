/*
 * Reads weights from a scale over two connections in turn. The first runs the shared reading
 * session, and once it completes a second connection is opened 2 seconds later and runs the same
 * session. Indication setup subscribes to the measurement and battery characteristics but passes
 * on only the measurement bytes. Each record is a Weight whose timestamp is converted by
 * getDateFrom2010Offset.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

class RxBleWelchAllynScaleReadingController extends RxBleWelchAllynReadingController {

    /**
     * concatWith subscribes to the second connection only after the first stream completes. An
     * error in the first ends everything, and the second is never tried. Errors in the second
     * attempt become plain completion.
     */
    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(RxBleConnection connection) {
                        return handleConnection(device, connection);
                    }
                })
                .concatWith(handleSecondConnection(device)
                                    .onErrorResumeNext(Observable.<Record>empty()));
    }

    Observable<Record> handleSecondConnection(final RxBleDevice device) {
        // delaySubscription waits 2 seconds before connecting again.
        return connectRxGatt(device, false)
                .delaySubscription(2, TimeUnit.SECONDS)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(RxBleConnection connection) {
                        return handleConnection(device, connection);
                    }
                });
    }

    @Override
    Record parseRecord(byte[] bytes) {
        BigDecimal weight = BLEStandard.Util.readBigDecimalFromCharacteristic(bytes, 52, 1, false);
        BigDecimal timestamp = BLEStandard.Util.readBigDecimalFromCharacteristic(bytes, 20, 5, false);

        // The Weight is tied to the configured peripheral, not to the device passed in.
        Weight record = new Weight(bluetoothPeripheral);
        record.setWeight(weight);
        record.setTimestamp(BaseWelchAllynController.getDateFrom2010Offset(timestamp));

        return record;
    }

    /**
     * Registers the indication on characteristic 8A22. The stream it yields is received but not
     * read.
     */
    protected Observable<Observable<byte[]>> registerForBattery(RxBleDevice device, RxBleConnection connection) {
        return setupRxIndication(device, connection, "00008A22-0000-1000-8000-00805F9B34FB");
    }

    @Override
    Observable<Observable<byte[]>> setupIndications(final RxBleDevice device, final RxBleConnection connection) {
        // zip waits until both indications are registered and keeps only the measurement stream. A
        // disconnect becomes completion, so handleConnection's zip ends quietly instead of
        // failing.
        return Observable.zip(registerForMeasurement(device, connection),
                              registerForBattery(device, connection),
                              new Func2<Observable<byte[]>, Observable<byte[]>, Observable<byte[]>>() {
                                  @Override
                                  public Observable<byte[]> call(Observable<byte[]> measurement, Observable<byte[]> battery) {
                                      return measurement;
                                  }
                              }).takeUntil(disconnectSubject)
                         .onErrorResumeNext(new Func1<Throwable, Observable<? extends Observable<byte[]>>>() {
                             @Override
                             public Observable<? extends Observable<byte[]>> call(Throwable throwable) {
                                 if (throwable instanceof BleDisconnectedException) {
                                     return Observable.empty();
                                 }
                                 return Observable.error(throwable);
                             }
                         });
    }
}
