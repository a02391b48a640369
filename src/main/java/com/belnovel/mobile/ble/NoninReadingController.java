package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Biometrics;

import java.math.BigDecimal;

/**
 * This controller is responsible for the timing and peripheral specific queries for the Nonin PO peripheral.
 */
class NoninReadingController extends BluetoothReadingController {

    /**
     * Zero means service discovery starts with no extra delay once connected.
     */
    protected static final int DELAY_BEFORE_CALLING_DISCOVER_SERVICES_MS = 0;
    private final int PO_READING_TIMER_TIMEOUT_MS = 5 * 1000;
    private final int VALID_DATA_LENGTH = 10;
    private final int READING_DATA_STATUS_OFFSET = 1;
    private final int SMART_POINT_MASK = 0x4;
    private final int CORRECT_CHECK_MASK = 0x10;
    private final int VALID_READING_PULSE_OX_MEASUREMENT = 100;  // anything above is invalid
    private final int INVALID_READING_HEART_RATE = 255;

    private Runnable processPOReadingTimerRunnable;

    NoninReadingController() {
        super();
        delayBeforeCallingDiscoverSevicesInMs = DELAY_BEFORE_CALLING_DISCOVER_SERVICES_MS;
    }

    @Override
    void onServicesDiscovered(RxBleDevice bleDevice, RxBleConnection connection, int status) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(connection, getBluetoothPeripheral().getReadingServiceUUID(), getBluetoothPeripheral().getCharacteristicUUID());
        if (characteristic != null) {
            setupNotification(bluetoothDevice, connection, characteristic);
        }
    }

    /**
     * invoked when a characteristic has new value.
     * This is where the device will notify its measurements.
     *
     * @param characteristic the changed characteristic.
     */
    @Override
    protected void onCharacteristicChanged(RxBleDevice bleDevice, RxBleConnection connection, BluetoothGattCharacteristic characteristic) {
        // Notifications shorter than ten bytes are dropped, so the status byte read at offset 1
        // and the values read at offsets 7 and 9 are always inside the array.
        if (characteristic.getValue().length >= VALID_DATA_LENGTH) {
            Biometrics data = readingFromData(characteristic);
            if (data != null) {
                // Records is still empty only for the first valid reading, so the READING state is
                // set once per session and not on every notification.
                if (records.size() == 0) {
                    setState(ControllerState.READING);
                }

                // Only one record is kept: each new valid reading replaces the previous one, so
                // the timer reports the latest.
                records.clear();
                records.add(data);
                // The timer starts with the first valid reading and is never restarted, so success
                // fires five seconds after that reading, however many follow.
                if (processPOReadingTimerRunnable == null) {
                    // this device sends multiple readings and we want to report the last valid one to the user.
                    // start a timer here and when it fires we will report the last reading.
                    processPOReadingTimerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            handleSuccess();
                        }
                    };
                    mHandler.postDelayed(processPOReadingTimerRunnable, PO_READING_TIMER_TIMEOUT_MS);
                }
            }
        }
    }

    /**
     * create a Biometrics record from the data sent by this device.
     *
     * @param characteristic the characteristic to parse for the data.
     * @return a biometrics object or null if the reading was not valid
     */
    private Biometrics readingFromData(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();

        // Format 17 at offset 7 gives the SpO2 value; the same format at offset 9 gives the pulse
        // rate.
        BigDecimal po = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, 17, 7);
        BigDecimal pr = BLEStandard.Util.readBigDecimalFromCharacteristic(characteristic, 17, 9);
        // check validity of status data
        boolean isReadingConfirmed = (data[READING_DATA_STATUS_OFFSET] & SMART_POINT_MASK) == SMART_POINT_MASK;
        boolean isCheckingCorrect = (data[READING_DATA_STATUS_OFFSET] & CORRECT_CHECK_MASK) == CORRECT_CHECK_MASK;

        // check validity of data range
        boolean isValidRange = po.intValue() <= VALID_READING_PULSE_OX_MEASUREMENT;
        boolean isValidHeartRate = pr.intValue() != INVALID_READING_HEART_RATE;
        if (isReadingConfirmed && isCheckingCorrect && isValidRange && isValidHeartRate) {
            Biometrics biometrics = new Biometrics(bluetoothPeripheral);
            biometrics.setSpo2(po);
            biometrics.setRestingHeartrate(pr);
            return biometrics;
        }
        return null;
    }

}
