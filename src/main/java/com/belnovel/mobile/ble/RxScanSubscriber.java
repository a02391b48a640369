/*
 * Adapts a Nordic compat BLE scan into an RxJava observable, and each subscription starts its own
 * scan. When the peripheral has a broadcasting service UUID, the scan is limited to it. Single and
 * batched results are forwarded one at a time while the subscriber is still subscribed. A scan
 * failure becomes an RxBleScanException carrying the error code, and unsubscribing stops the scan
 * with the same callback that started it.
 */
package com.belnovel.mobile.ble;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

class RxScanSubscriber implements Observable.OnSubscribe<ScanResult> {
    private BluetoothLeScannerCompat scanner;
    private final BluetoothPeripheral peripheral;
    private ScanSettings scanSettings;

    RxScanSubscriber(BluetoothLeScannerCompat scanner, BluetoothPeripheral peripheral, ScanSettings scanSettings) {
        this.scanner = scanner;
        this.peripheral = peripheral;
        this.scanSettings = scanSettings;
    }

    @Override
    public void call(final Subscriber<? super ScanResult> subscriber) {
        // An already unsubscribed subscriber gets no scan at all.
        if(!subscriber.isUnsubscribed()) {
            final ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(final int callbackType, final ScanResult result) {
                    onNext(subscriber, result);
                }

                @Override
                public void onBatchScanResults(final List<ScanResult> results) {
                    for(ScanResult result : results) {
                        onNext(subscriber, result);
                    }
                }

                @Override
                public void onScanFailed(final int errorCode) {
                    // The error code goes both into the message and into the exception object.
                    subscriber.onError(new RxBleScanException("Error code : " + errorCode, errorCode));
                }
            };

            // This is registered before startScan, so unsubscribing at any later point stops this
            // exact scan; a failure while stopping is forwarded only if the subscriber is still
            // subscribed.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    try {
                        stopScan(callback);
                    } catch (Exception e) {
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                }
            }));

            scanner.startScan(createFilters(peripheral), this.scanSettings, callback);
        }
    }

    /**
     * Drops any result that arrives once the subscriber has unsubscribed.
     */
    private void onNext(Subscriber<? super ScanResult> subscriber, ScanResult result) {
        if(!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
        }
    }

    /**
     * Builds at most one filter: a 4-character string is read as a 16-bit code and any other
     * string as a full UUID; with no broadcasting UUID the list stays empty and the scan has no
     * service filter.
     */
    private List<ScanFilter> createFilters(BluetoothPeripheral peripheral) {
        List<ScanFilter> filters = new ArrayList<>();
        if (peripheral.getBroadcastingServiceUUID() != null) {
            if (peripheral.getBroadcastingServiceUUID() != null) {
                ParcelUuid parcelUuid;
                if (peripheral.getBroadcastingServiceUUID().length() == 4) {
                    parcelUuid = CompatBluetoothUuid.getParcelUUIDfrom16BitCode(peripheral.getBroadcastingServiceUUID());
                } else {
                    parcelUuid = ParcelUuid.fromString(peripheral.getBroadcastingServiceUUID());
                }
                ScanFilter filter = new ScanFilter.Builder()
                        .setServiceUuid(parcelUuid)
                        .build();
                filters.add(filter);
            }
        }

        return filters;
    }

    /**
     * Stop calls are serialised on this instance, so two unsubscriptions cannot stop the scanner
     * at the same time.
     */
    private void stopScan(ScanCallback callback) {
        synchronized (this) {
            scanner.stopScan(callback);
        }
    }
}
