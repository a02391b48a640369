/*
 * Reads a blood pressure measurement. After connecting and discovering services, it hands the
 * connection to handleConnection. Each value is parsed into a Biometrics record. Measurement
 * indications use the variant that writes the indication descriptor itself. A disconnect during
 * that setup ends the stream quietly instead of failing it.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

import rx.Observable;
import rx.functions.Func1;

class RxBleWelchAllynBPReadingController extends RxBleWelchAllynReadingController {

    @Override
    protected Observable<Observable<byte[]>> registerForMeasurement(final RxBleDevice device, final RxBleConnection connection){
        return setupRxIndicationRaceCondition(device, connection, bluetoothPeripheral.getCharacteristic().toString());
    }

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice bluetoothDevice) {
        return connectRxGatt(bluetoothDevice, false)
                .flatMap(new Func1<RxBleConnection, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(final RxBleConnection connection) {
                        return discoverRxServices(bluetoothDevice, connection)
                                .flatMap(new Func1<RxBleDeviceServices, Observable<Record>>() {
                                    @Override
                                    public Observable<Record> call(RxBleDeviceServices services) {
                                        return handleConnection(bluetoothDevice, connection);
                                    }
                                });
                    }
                });
    }

    /**
     * Systolic, diastolic and heart rate share the same second argument and differ only in the
     * last; the timestamp uses a different second argument and its number is passed to
     * getDateFrom2010Offset. All four reads use the same array, so it must be long enough for each
     * of them.
     */
    @Override
    Record parseRecord(byte[] valueData) {
        Biometrics record = new Biometrics(bluetoothPeripheral);
        record.setSystolic(BLEStandard.Util.readBigDecimalFromCharacteristic(valueData, 18, 1));
        record.setDiastolic(BLEStandard.Util.readBigDecimalFromCharacteristic(valueData, 18, 3));
        record.setRestingHeartrate(BLEStandard.Util.readBigDecimalFromCharacteristic(valueData, 18, 11));
        record.setTimestamp(BaseWelchAllynController.getDateFrom2010Offset(BLEStandard.Util.readBigDecimalFromCharacteristic(valueData, 20, 7)));
        return record;
    }

    /**
     * A BleDisconnectedException while registering becomes an empty completion, so the rest of the
     * chain finishes without error; any other failure is passed on unchanged.
     */
    @Override
    Observable<Observable<byte[]>> setupIndications(RxBleDevice device, RxBleConnection connection) {
        return registerForMeasurement(device, connection).onErrorResumeNext(new Func1<Throwable, Observable<? extends Observable<byte[]>>>() {
            @Override
            public Observable<? extends Observable<byte[]>> call(Throwable throwable) {
                if (throwable instanceof BleDisconnectedException)
                    return Observable.empty();
                else
                    return Observable.error(throwable);
            }
        });
    }
}
