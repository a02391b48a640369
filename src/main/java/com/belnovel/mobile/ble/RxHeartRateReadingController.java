/*
 * Connects to a heart-rate peripheral over GATT, finds the characteristic named by the
 * peripheral's 16-bit characteristic code and collects its notifications for a bounded window.
 * Each valid notification is parsed to a BigDecimal rate, and rates that are not positive are
 * dropped. When the window closes, the remaining rates are sorted and turned into one Biometrics
 * record with minimum, maximum and median, and then the controller disconnects. All parsing
 * happens inside this one chain, not through parseRecord.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

class RxHeartRateReadingController extends RxBleReadingController {

    @Override
    Observable<Record> prepareRxConnection(final RxBleDevice device) {
        // Length of the sampling window in seconds, capped at 60: a 90-second reading timeout
        // gives 60, and a 30-second one gives 30.
        int maxDuration = Math.min(bluetoothPeripheral.getReadingTimeoutInterval().intValue(), 60);
        return connectRxGatt(device, false)
                .timeout(bluetoothPeripheral.getReadingTimeoutInterval().intValue(), TimeUnit.SECONDS)
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final RxBleConnection rxBleConnection) {
                        return discoverRxServices(device, rxBleConnection).flatMap(new Func1<RxBleDeviceServices, Observable<BluetoothGattCharacteristic>>() {
                            @Override
                            public Observable<BluetoothGattCharacteristic> call(RxBleDeviceServices bluetoothGattServices) {
                                // The 16-bit characteristic code is expanded to a full UUID before
                                // the lookup on this connection.
                                UUID uuid = CompatBluetoothUuid.getParcelUUIDfrom16BitCode(bluetoothPeripheral.getCharacteristicUUID()).getUuid();
                                return RxHeartRateReadingController.this.findRxCharacteristic(rxBleConnection, uuid);
                            }
                        }).flatMap(new Func1<BluetoothGattCharacteristic, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                                return RxHeartRateReadingController.this.doRxCharacteristicAction(device, rxBleConnection, bluetoothGattCharacteristic);
                            }
                        });
                    }
                })
                .filter(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] bytes) {
                        return isValidBytes(bytes);
                    }
                })
                .take(maxDuration, TimeUnit.SECONDS)
                .takeUntil(disconnectSubject)
                .map(new Func1<byte[], BigDecimal>() {
                    @Override
                    public BigDecimal call(byte[] bytes) {
                        return BLEStandard.HeartRateService.Measurement.parse(bytes);
                    }
                })
                .filter(new Func1<BigDecimal, Boolean>() {
                    @Override
                    public Boolean call(BigDecimal bigDecimal) {
                        // Zero or negative rates are discarded, so they can never become the
                        // minimum.
                        return bigDecimal.compareTo(BigDecimal.ZERO) > 0;
                    }
                })
                .toSortedList()
                .filter(new Func1<List<BigDecimal>, Boolean>() {
                    @Override
                    public Boolean call(List<BigDecimal> bigDecimals) {
                        // If no positive rate arrived, nothing is emitted and no record is
                        // produced.
                        return !bigDecimals.isEmpty();
                    }
                })
                .map(new Func1<List<BigDecimal>, Record>() {
                    @Override
                    public Record call(List<BigDecimal> bigDecimals) {
                        // Index size/2 picks the middle element, or the upper of the two middle
                        // ones for an even count: for [60, 72, 80, 95] it picks 80.
                        BigDecimal median = bigDecimals.get(bigDecimals.size() / 2);
                        BigDecimal max = bigDecimals.get(bigDecimals.size() - 1);
                        BigDecimal min = bigDecimals.get(0);
                        Biometrics biometrics = new Biometrics(bluetoothPeripheral);
                        // The lowest sampled rate also serves as the resting rate.
                        biometrics.setRestingHeartrate(min);
                        biometrics.setMaxHeartRate(max);
                        biometrics.setMinHeartRate(min);
                        biometrics.setMedianHeartRate(median);
                        return biometrics;
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        triggerDisconnect();
                    }
                });
    }

    /**
     * Returns null because notifications are turned into a record by the chain in
     * prepareRxConnection.
     */
    @Override
    Record parseRecord(byte[] bytes) {
        return null;
    }
}
