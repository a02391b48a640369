package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

class RxADScaleReadingController extends RxBaseADController {

    /**
     * This method is responsible for reading from the bluetooth device. It uses the bluetooth device and subsequent gatt connections can be executed as observables.
     *
     * @param device the Bluetooth device/peripheral that we want to interact with.
     */
    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        // Order matters: services are discovered, then the time is written, then readings are
        // subscribed to, so the subscription waits for the time write to finish.
        return connectRxGatt(device, false)
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final RxBleConnection connection) {
                        return discoverRxServices(device, connection).flatMap(new Func1<RxBleDeviceServices, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(RxBleDeviceServices rxBleDeviceServices) {
                                return writeTime(device, connection);
                            }
                        }).flatMap(new Func1<byte[], Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(byte[] bytes) {
                                return subscribeForReadings(device, connection);
                            }
                        });
                    }
                })
                .filter(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] data) {
                        return isValidBytes(data);
                    }
                }).map(new Func1<byte[], Record>() {
                    @Override
                    public Record call(byte[] data) {
                        return parseRecord(data);
                    }
                }).filter(new Func1<Record, Boolean>() {
                    @Override
                    public Boolean call(Record record) {
                        return isValidRecord(record);
                    }
                }).first()
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        triggerDisconnect();
                    }
                })
                // The .takeUntil(...) MUST be placed at the end
                .takeUntil(disconnectSubject);
    }

    /**
     * This method is responsible for parsing and formatting this actual record into a Record.
     *
     * @param data the record received from the bluetooth stack.
     * @return the data formatted as a generic record. It can be safely cast to the type if needed.
     */
    @Override
    Record parseRecord(byte[] data) {
        Weight record = new Weight(bluetoothPeripheral);
        // The timestamp is read starting at byte 3.
        Date time = BLEStandard.DateTime.parse(3, data);
        // A raw value of 725 becomes 72.5 after moving the point left by one place.
        BigDecimal weight = BLEStandard.Util.readBigDecimalFromCharacteristic(data, 34, 1);
        if (weight != null) {
            weight = weight.movePointLeft(1);
            // Bit 0 of the flags byte marks pounds; those values are converted to kilograms and
            // rounded to one decimal.
            weight = (data[0] & 1) == 1 ? Unit.Weight.Pounds.convert(weight, Unit.Weight.Kilograms).setScale(1, RoundingMode.HALF_UP) : weight;
            record.setWeight(weight);
            record.setTimestamp(time);
        } else {
            // A null return here is removed downstream by isValidRecord, assuming it rejects null.
            record = null;
            Log.d("Unable to parse weight");
        }
        return record;
    }

    @Override
    protected BluetoothController.ControllerMode operation() {
        return BluetoothController.ControllerMode.READ;
    }
}
