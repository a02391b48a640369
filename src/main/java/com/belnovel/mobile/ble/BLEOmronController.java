/*
 * Runs an Omron peripheral session as a finite-state machine. After service discovery it enables
 * notifications on the time characteristic, then on the battery characteristic, then an indication
 * on the peripheral's measurement characteristic; each step moves on when its descriptor write
 * succeeds. It then waits for a time notification and then a battery notification, writes the
 * current time in scan mode, and collects measurement records until the connection drops, which
 * counts as success. A disconnect before the update-time state leads to failure instead.
 * Characteristic changes reach the machine through onCharacteristicChanged, which stores the
 * connection and characteristic in shared fields that mapRawEventToActualEvent then reads.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Record;

/**
 * Base class for Omron peripheral controllers.
 * This class shouldn't be used directly, but should be subclassed
 * by Omron peripheral controllers.
 */

abstract class BLEOmronController extends BLEController {

    /**
     * State names are matched as plain strings by addTransition and addState, so a typo here
     * silently breaks a transition.
     */
    private static final String FSM_STATE_TIME_NOTIFICATION    = "stateTimeNotification";
    private static final String FSM_STATE_BATTERY_NOTIFICATION = "stateBatteryNotification";
    private static final String FSM_STATE_WEIGHT_NOTIFICATION  = "stateWeightNotification";
    private static final String FSM_STATE_WAIT_TIME            = "stateWaitTime";
    private static final String FSM_STATE_WAIT_BATTERY         = "stateWaitBattery";
    private static final String FSM_STATE_UPDATE_TIME          = "stateUpdateTime";
    private static final String FSM_STATE_WAIT_MEASUREMENT     = "stateWaitMeasurement";
    private static final String FSM_STATE_FAIL                 = "stateFail";
    private static final String FSM_STATE_SUCCESS              = "stateSuccess";


    /**
     * Internal events produced by mapRawEventToActualEvent or posted directly by the update-time
     * step.
     */
    private static final String FSM_EVENT_MEASUREMENT          = "eventMeasurement";
    private static final String FSM_EVENT_TIME_CHANGED         = "eventTimeChange";
    private static final String FSM_EVENT_RECEIVED_BATTERY     = "eventReceivedBattery";
    private static final String FSM_EVENT_SERVICES_CHANGED     = "eventServicesChanged";

    /**
     * Default constructor
     * Waits half a second before discovering services.
     */
    BLEOmronController() {
        delayBeforeCallingDiscoverSevicesInMs = 500;
    }


    @Override
    protected void onCharacteristicChanged(RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic) {
        Log.d("BLEReadingController -- onCharacteristicChanged " + characteristic.getUuid().toString().toUpperCase());
        // These fields must be set before the event is mapped, because mapRawEventToActualEvent
        // reads bluetoothGattCharacteristic; each new change overwrites the previous one.
        this.bluetoothGatt = gatt;
        this.bluetoothGattCharacteristic = characteristic;
        mFSM.postEvent(mapRawEventToActualEvent("eventCharacteristicChanged"));
    }

    @Override
    protected void setupFSM() {
        // The discovery state has no entry action and only waits; a disconnect before discovery
        // completes ends in the fail state.
        BelnovelFSMState first = new BelnovelFSMState("stateServiceDiscovery",null);
        first.addTransition("eventServicesDiscovered",FSM_STATE_TIME_NOTIFICATION);
        first.addTransition("eventGattDisconnect", FSM_STATE_FAIL);
        mFSM.addState(first);

        // The machine starts in service discovery; the other states are only reachable through
        // transitions.
        mFSM.setCurrentState("stateServiceDiscovery");

        // States
        mFSM.addState(setupTimeNotification());
        mFSM.addState(setupBatteryNotification());
        mFSM.addState(setupMeasurementNotificiation());
        mFSM.addState(waitForTime());
        mFSM.addState(waitForBattery());
        mFSM.addState(doUpdateTime());
        mFSM.addState(waitForMeasurementOrDisconnect());
        mFSM.addState(new BelnovelFSMState(FSM_STATE_FAIL,failRunnable));

        // Both terminal states have no outgoing transitions and only run their handler.
        mFSM.addState(new BelnovelFSMState(FSM_STATE_SUCCESS,successRunnable));
    }



    @Override
    protected synchronized String mapRawEventToActualEvent(String event) {
        // Synchronized because it reads the shared characteristic field that each notification
        // overwrites.
        if ("eventCharacteristicChanged".equals(event)) {
            // Handle special event mapping...
            // Convert a received characteristic into an internally known value
            // A characteristic "value" may mean settings, battery, measurement, etc.
            if (compareUuid(bluetoothGattCharacteristic.getUuid().toString(), "2A2B")) {
                // 2A2B is the time characteristic enabled in setTimeNotification; 2A19 is the
                // battery characteristic enabled in setBatteryNotification.
                Log.d("Time characteristic change");
                return FSM_EVENT_TIME_CHANGED;
            }
            else if (compareUuid(bluetoothGattCharacteristic.getUuid().toString(), "2A19")) {
                Log.d("Battery characteristic change");
                return FSM_EVENT_RECEIVED_BATTERY;
            }
            else if (compareUuid(bluetoothGattCharacteristic.getUuid().toString(), getBluetoothPeripheral().getCharacteristicUUID())) {
                Log.d("Measurement characteristic changed");
                // The record is added before the event is returned, so a measurement arriving in a
                // state that ignores measurements is still kept in records.
                Record record = createRecord(bluetoothGattCharacteristic.getValue(),getBluetoothPeripheral());
                if(record != null) {
                    records.add(record);
                    return FSM_EVENT_MEASUREMENT;
                }else{
                    // An unparseable value yields eventIgnore, so a bad packet leaves the current
                    // state unchanged. Any other UUID falls through to the base mapping.
                    return "eventIgnore";
                }
            }
        } else if ("eventCharacteristicWriteSuccess".equals(event)) {
            // Write acknowledgements are dropped; the update-time state advances on a time-changed
            // notification instead.
            return "eventIgnore";
        }

        return super.mapRawEventToActualEvent(event);
    }

    @Override
    public void reset() {
        // Only the collected records are cleared; the machine's current state is left as it is.
        records.clear();
    }

    void onSucceed() {
        handleSuccess();
    }

    /**
     * States built here fail on disconnect; doUpdateTime and waitForMeasurementOrDisconnect build
     * theirs directly so that a disconnect there counts as success.
     */
    protected BelnovelFSMState createState(String name, Runnable r) {
        BelnovelFSMState state = new BelnovelFSMState(name, r);
        state.addTransition("eventGattDisconnect", FSM_STATE_FAIL);
        return state;
    }

    //region FSM States
    protected BelnovelFSMState setupTimeNotification() {
        BelnovelFSMState setTimeNotification = createState(FSM_STATE_TIME_NOTIFICATION, this.setTimeNotification);
        setTimeNotification.addTransition("eventDescriptorWriteSuccess", FSM_STATE_BATTERY_NOTIFICATION);
        setTimeNotification.addTransition("eventDescriptorWriteFail", FSM_STATE_FAIL);
        return setTimeNotification;
    }

    protected BelnovelFSMState setupBatteryNotification() {
        BelnovelFSMState setBatteryNotification = createState(FSM_STATE_BATTERY_NOTIFICATION, this.setBatteryNotification);
        setBatteryNotification.addTransition("eventDescriptorWriteSuccess", FSM_STATE_WEIGHT_NOTIFICATION);
        setBatteryNotification.addTransition("eventDescriptorWriteFail", FSM_STATE_FAIL);
        return setBatteryNotification;
    }

    protected BelnovelFSMState setupMeasurementNotificiation() {
        BelnovelFSMState setMeasurementIndication = createState(FSM_STATE_WEIGHT_NOTIFICATION, this.setMeasurementIndication);
        setMeasurementIndication.addTransition("eventDescriptorWriteSuccess",FSM_STATE_WAIT_TIME);
        setMeasurementIndication.addTransition("eventDescriptorWriteFail", FSM_STATE_FAIL);
        return setMeasurementIndication;
    }

    private Runnable setTimeNotification = new Runnable() {
        @Override
        public void run() {
            BluetoothGattCharacteristic theChar = findCharacteristic(bluetoothGatt, "1805", "2A2B");
            setupNotification(bluetoothDevice, bluetoothGatt, theChar);
        }
    };

    private Runnable setBatteryNotification = new Runnable() {
        @Override
        public void run() {
            BluetoothGattCharacteristic theChar = findCharacteristic(bluetoothGatt, "180F", "2A19");
            setupNotification(bluetoothDevice, bluetoothGatt, theChar);
        }
    };

    private Runnable setMeasurementIndication = new Runnable() {
        @Override
        public void run() {
            BluetoothGattCharacteristic theChar = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), getBluetoothPeripheral().getCharacteristicUUID());
            setupIndication(bluetoothDevice, bluetoothGatt, theChar);
        }
    };

    protected BelnovelFSMState waitForTime() {
        // No entry action: this state only waits for the time notification enabled earlier.
        BelnovelFSMState waitForTime = createState(FSM_STATE_WAIT_TIME, null);
        waitForTime.addTransition(FSM_EVENT_TIME_CHANGED, FSM_STATE_WAIT_BATTERY);
        return waitForTime;
    }

    protected BelnovelFSMState waitForBattery() {
        BelnovelFSMState waitForBattery = createState(FSM_STATE_WAIT_BATTERY, null);
        waitForBattery.addTransition(FSM_EVENT_RECEIVED_BATTERY, FSM_STATE_UPDATE_TIME);
        return waitForBattery;
    }

    protected BelnovelFSMState doUpdateTime() {
        // A disconnect here leads to success rather than failure. Measurements are ignored here as
        // events but are still recorded by the mapping.
        BelnovelFSMState updateTime = new BelnovelFSMState(FSM_STATE_UPDATE_TIME, this.updateTime);
        updateTime.addTransition(FSM_EVENT_TIME_CHANGED, FSM_STATE_WAIT_MEASUREMENT);
        updateTime.addTransition("eventGattDisconnect", FSM_STATE_SUCCESS);
        updateTime.addIgnoreEvent(FSM_EVENT_MEASUREMENT);
        return updateTime;
    }

    /**
     * Writes the current time to the peripheral while scanning,
     * otherwise moves on without a time update.
     */
    protected Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            // In scan mode the time is written and the machine waits for the resulting time
            // notification. If the characteristic is missing, nothing is posted and the session
            // stays here until disconnect, which still ends in success.
            if (operation() == BluetoothController.ControllerMode.SCAN) {
                BluetoothGattCharacteristic theChar = findCharacteristic(bluetoothGatt, "1805", "2A2B");
                if (theChar != null) {
                    // setCurrentTime fills the characteristic's value, which is then passed as the
                    // payload to write.
                    BLEStandard.CurrentTimeService.setCurrentTime(theChar);
                    writeCharacteristic(bluetoothDevice,bluetoothGatt, theChar, theChar.getValue());
                }
            } else {
                // No time update requested
                mFSM.postEvent(FSM_EVENT_TIME_CHANGED);
            }
        }
    };

    protected BelnovelFSMState waitForMeasurementOrDisconnect() {
        // Time notifications caused by the earlier write are ignored here. A measurement
        // transitions back to this same state, and only a disconnect leaves it, ending in success.
        BelnovelFSMState waitForMeasurementOrDisconnect = new BelnovelFSMState(FSM_STATE_WAIT_MEASUREMENT, doPreHalt);
        waitForMeasurementOrDisconnect.addIgnoreEvent(FSM_EVENT_TIME_CHANGED);
        waitForMeasurementOrDisconnect.addTransition(FSM_EVENT_MEASUREMENT, FSM_STATE_WAIT_MEASUREMENT);
        waitForMeasurementOrDisconnect.addTransition("eventGattDisconnect", FSM_STATE_SUCCESS);
        return waitForMeasurementOrDisconnect;
    }

    private Runnable doPreHalt = new Runnable() {
        @Override
        public void run() {
            // Marks the controller inactive while the link stays open for further measurements.
            setState(BluetoothController.ControllerState.INACTIVE);
        }
    };

    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            // During a scan any failure is reported as a pairing failure; in every other mode it
            // is a communication failure.
            if (operation() == BluetoothController.ControllerMode.SCAN) {
                handleError(BluetoothPeripheralController.BluetoothError.PairingFailure);
            } else {
                handleError(BluetoothPeripheralController.BluetoothError.CommunicationFailure);
            }
        }
    };

    private Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            onSucceed();
        }
    };
    //endregion

    /**
     * This should be overridden by controllers to actually create/parse records
     */
    Record createRecord(byte[] data, BluetoothPeripheral peripheral) {
        // With this default, every measurement maps to eventIgnore and no record is stored, so
        // subclasses must override it to collect readings.
        return null;
    }

    /**
     * Pairing requests are ignored.
     */
    @Override
    void pairingRequestHandler(Intent i) {
        // Do nothing
    }

}
