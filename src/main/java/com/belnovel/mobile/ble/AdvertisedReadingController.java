package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;
import com.polidea.rxandroidble.RxBleDevice;

/**
 * Reads devices that broadcast their reading in the advertisement: no connection is made, each
 * matching advertisement is handed to {@link #writeRecord(byte[])} until one yields a record.
 */
abstract class AdvertisedReadingController extends BluetoothController {

    /**
     * @return the reading in the advertisement, or null if it holds none (yet)
     */
    abstract Record writeRecord(byte[] data);

    @Override
    protected ControllerMode operation() {
        return ControllerMode.READ;
    }

    @Override
    synchronized void onPeripheralFound(RxBleDevice device, byte[] scanRecord) {
        bluetoothDevice = device;
        if (!peripheralFound) {
            peripheralFound = true;
            if (bluetoothControllerListener != null) {
                bluetoothControllerListener.onPeripheralFound(this, device.getBluetoothDevice());
            }
        }
    }

    @Override
    protected void onPeripheralScan(RxBleDevice device, byte[] scanRecord) {
        Record record = writeRecord(scanRecord);
        if (record != null) {
            records.add(record);
            handleSuccess();
        }
    }
}
