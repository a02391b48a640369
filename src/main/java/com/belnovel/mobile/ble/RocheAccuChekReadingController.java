/*
 * Extends BLEGlucoseReadingController. It delays the measurement-context notification state and
 * replaces scanning with a single result whose device comes from the bonded list.
 */
package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

class RocheAccuChekReadingController extends BLEGlucoseReadingController {
    private static final long FIRST_DESCRIPTOR_DELAY = 700;

    @Override
    protected void setupFSM() {
        // super.setupFSM() must run first so that the state named
        // stateRequestNotifyMeasurementContext exists before its delay of 700 is set.
        super.setupFSM();
        mFSM.getState("stateRequestNotifyMeasurementContext").setDelayBeforeAction(FIRST_DESCRIPTOR_DELAY);
    }

    @Override
    Observable<RxBleScanResult> prepareScan() {
        // take(1) ends the scan after the first result. timeout, in seconds, errors the stream if
        // no result arrives within getConnectionTimeoutInterval().
        return super.createScanObservable()
        .take(1)
        .map(new Func1<RxBleScanResult, RxBleScanResult>() {
            @Override
            public RxBleScanResult call(RxBleScanResult scanResult) {
                // The scanned device is swapped for the one from getFromBondedList(), keeping the
                // scan's RSSI and scan record.
                RxBleDevice device = getFromBondedList();
                return new RxBleScanResult(device, scanResult.getRssi(), scanResult.getScanRecord());
            }
        }).doOnNext(new Action1<RxBleScanResult>() {
            @Override
            public void call(RxBleScanResult scanResult) {
                onPeripheralFound(scanResult.getBleDevice(), scanResult.getScanRecord());
            }
        }).timeout(getConnectionTimeoutInterval(), TimeUnit.SECONDS);
    }

}
