/*
 * Reads a measurement from the device by walking a state machine: after service discovery it turns
 * on notifications for four characteristics of the reading service, one at a time, then writes a
 * fixed pairing command and waits for a reply. mapRawEventToActualEvent turns raw GATT events into
 * the events those states listen for, using the characteristic or descriptor fields that the base
 * class holds. Each state is built with the runnable for its step. Records made by the subclass's
 * createRecord collect in records, and reset clears them. Reaching the success state calls
 * handleSuccess; a disconnect or failure in any earlier state leads to fail.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.belnovel.mobile.record.Record;

import java.util.List;

/**
 * Subclasses only decide how a channel 4 notification becomes a Record; the connection sequence,
 * event mapping and scan filtering are shared here.
 */
abstract class ChoiceMMedReadingController extends BLEReadingController {

    /**
     * State and event names are plain strings, so each one must match exactly between setupFSM and
     * mapRawEventToActualEvent, or a transition will never fire.
     */
    private static final String FSM_STATE_REGISTER_CHANNEL_1 = "stateRegisterChannel1";
    private static final String FSM_STATE_REGISTER_CHANNEL_2 = "stateRegisterChannel2";
    private static final String FSM_STATE_REGISTER_CHANNEL_3 = "stateRegisterChannel3";
    private static final String FSM_STATE_REGISTER_CHANNEL_4 = "stateRegisterChannel4";
    private static final String FSM_STATE_PAIRING_COMMAND = "statePairingCommand";
    private static final String FSM_EVENT_NOTIFY_CHANNEL1_SUCCESS = "eventNotifyChannel1Success";
    private static final String FSM_EVENT_NOTIFY_CHANNEL2_SUCCESS = "eventNotifyChannel2Success";
    private static final String FSM_EVENT_NOTIFY_CHANNEL3_SUCCESS = "eventNotifyChannel3Success";
    private static final String FSM_EVENT_NOTIFY_CHANNEL4_SUCCESS = "eventNotififyChannel4Success";
    private static final String FSM_EVENT_NOTIFY_FAIL = "eventNotifyFail";

    /**
     * These short identifiers are matched against full characteristic UUID strings through
     * findCharacteristic and compareUuid, never used on their own.
     */
    private static final String channel1UUID = "CD01";
    private static final String channel2UUID = "CD02";
    private static final String channel3UUID = "CD03";
    private static final String channel4UUID = "CD04";
    private static final String WRITE_UUID = "CD20";

    /**
     * Sent as is on every pairing attempt; if any byte changes, the length and checksum bytes
     * described inline must change with it.
     */
    private byte[] pairingValue = new byte[]{(byte) 0xAA, (byte) 0x55,  //synchro char
            (byte) 0x04, //data length (header to the end)
            (byte) 0xB1, //command byte
            (byte) 0x00, //sub command
            (byte) 0x00, //addition 1
            (byte) 0xB5  //checksum
    };

    // Turn on notifications on channel 1
    private Runnable REQUEST_NOTIFY_CHANNEL1 = new Runnable() {
        // Each channel runnable looks up the reading service (a blocking discovery round), finds
        // its characteristic and asks for notifications; the result comes back as a descriptor
        // write event that mapRawEventToActualEvent turns into this channel's success or the
        // shared failure event.
        public void run() {
            Log.d("ChoiceMmedSPO2ReadingController -- Requesting notifications");
            String serviceUUID = getReadingServiceUUID();
            BluetoothGattCharacteristic characteristic =
                    findCharacteristic(bluetoothGatt, serviceUUID, channel1UUID);
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    //Turn on notifications on channel 2
    private Runnable REQUEST_NOTIFY_CHANNEL2 = new Runnable() {
        public void run() {
            Log.d("ChoiceMmedSPO2ReadingController -- Requesting notifications");
            String serviceUUID = getReadingServiceUUID();
            BluetoothGattCharacteristic characteristic =
                    findCharacteristic(bluetoothGatt, serviceUUID, channel2UUID);
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    //Turn on notifications on channel 3
    private Runnable REQUEST_NOTIFY_CHANNEL3 = new Runnable() {
        public void run() {
            Log.d("ChoiceMmedSPO2ReadingController -- Requesting notifications");
            String serviceUUID = getReadingServiceUUID();
            BluetoothGattCharacteristic characteristic =
                    findCharacteristic(bluetoothGatt, serviceUUID, channel3UUID);
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    /**
     * Channel 4 is the channel whose notifications are parsed into records.
     */
    private Runnable REQUEST_NOTIFY_CHANNEL4 = new Runnable() {
        public void run() {
            Log.d("ChoiceMmedSPO2ReadingController -- Requesting notifications");
            String serviceUUID = getReadingServiceUUID();
            BluetoothGattCharacteristic characteristic =
                    findCharacteristic(bluetoothGatt, serviceUUID, channel4UUID);
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    private Runnable REQUEST_PAIR_COMMAND = new Runnable() {
        // The pairing command is written only if the write characteristic is found; otherwise
        // nothing is sent from this step.
        public void run() {
            Log.d("ChoiceMmedSPO2ReadingController -- Requesting pair");
            String serviceUUID = getReadingServiceUUID();
            BluetoothGattCharacteristic characteristic =
                    findCharacteristic(bluetoothGatt, serviceUUID, WRITE_UUID);
            if (characteristic != null) {
                // The value is set on the characteristic object and also passed to
                // writeCharacteristic, so both hold the same bytes.
                characteristic.setValue(pairingValue);
                writeCharacteristic(bluetoothDevice, bluetoothGatt, characteristic, pairingValue);
            }
        }
    };
    /**
     * Run by the success state, which is entered once a record has been stored in records.
     */
    private Runnable SUBMIT_RECORDS = new Runnable() {
        public void run() {
            handleSuccess();
        }
    };

    private Runnable FAIL = new Runnable() {
        public void run() {
            fail();
        }
    };
    private Runnable DONE = new Runnable() {
        @Override
        public void run() {
            haltOperation();
        }
    };

    /**
     * Must return null when the notification has no usable reading; mapRawEventToActualEvent then
     * reports eventReadFail instead of storing a record.
     */
    abstract protected Record createRecord(BluetoothGattCharacteristic characteristic);

    @Override
    protected void setupFSM() {
        Log.d("BLEChoiceMMedReadingController -- Settings up FSM");
        // Clearing first means a repeated setup does not keep states or transitions from an
        // earlier run.
        mFSM.clear();

        // State 1: Waiting for service discovery
        BelnovelFSMState stateDiscovery = new BelnovelFSMState("stateServiceDiscovery", null);
        stateDiscovery.addTransition("eventServicesDiscovered",
                FSM_STATE_REGISTER_CHANNEL_1);
        stateDiscovery.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateDiscovery);
        // The discovery state is made the current state, so nothing runs until the services are
        // discovered.
        mFSM.setCurrentState("stateServiceDiscovery");

        // State 2: Registering notification channel 1
        BelnovelFSMState stateRegisterChannel1 =
                new BelnovelFSMState(FSM_STATE_REGISTER_CHANNEL_1, REQUEST_NOTIFY_CHANNEL1);
        stateRegisterChannel1.addTransition(FSM_EVENT_NOTIFY_FAIL, "stateReadingFail");
        stateRegisterChannel1.addTransition("eventGattDisconnect", "stateReadingFail");
        stateRegisterChannel1.addTransition(FSM_EVENT_NOTIFY_CHANNEL1_SUCCESS,
                FSM_STATE_REGISTER_CHANNEL_2);
        mFSM.addState(stateRegisterChannel1);

        // State 3: Registering notification channel 2
        BelnovelFSMState stateRegisterChannel2 =
                new BelnovelFSMState(FSM_STATE_REGISTER_CHANNEL_2, REQUEST_NOTIFY_CHANNEL2);
        stateRegisterChannel2.addTransition(FSM_EVENT_NOTIFY_FAIL, "stateReadingFail");
        stateRegisterChannel2.addTransition("eventGattDisconnect", "stateReadingFail");
        stateRegisterChannel2.addTransition(FSM_EVENT_NOTIFY_CHANNEL2_SUCCESS,
                FSM_STATE_REGISTER_CHANNEL_3);
        mFSM.addState(stateRegisterChannel2);

        // State 4: Registering notification channel 3
        BelnovelFSMState stateRegisterChannel3 =
                new BelnovelFSMState(FSM_STATE_REGISTER_CHANNEL_3, REQUEST_NOTIFY_CHANNEL3);
        stateRegisterChannel3.addTransition(FSM_EVENT_NOTIFY_FAIL, "stateReadingFail");
        stateRegisterChannel3.addTransition("eventGattDisconnect", "stateReadingFail");
        stateRegisterChannel3.addTransition(FSM_EVENT_NOTIFY_CHANNEL3_SUCCESS,
                FSM_STATE_REGISTER_CHANNEL_4);
        mFSM.addState(stateRegisterChannel3);

        // State 5: Registering notification channel 4
        BelnovelFSMState stateRegisterChannel4 =
                new BelnovelFSMState(FSM_STATE_REGISTER_CHANNEL_4, REQUEST_NOTIFY_CHANNEL4);
        stateRegisterChannel4.addTransition(FSM_EVENT_NOTIFY_FAIL, "stateReadingFail");
        stateRegisterChannel4.addTransition("eventGattDisconnect", "stateReadingFail");
        stateRegisterChannel4.addTransition(FSM_EVENT_NOTIFY_CHANNEL4_SUCCESS,
                FSM_STATE_PAIRING_COMMAND);
        mFSM.addState(stateRegisterChannel4);

        // State 6: Sending the pairing command
        BelnovelFSMState statePairingCommand =
                new BelnovelFSMState(FSM_STATE_PAIRING_COMMAND, REQUEST_PAIR_COMMAND);
        // A successful write is ignored here because the device's answer arrives later as a
        // channel 1 or channel 4 notification.
        statePairingCommand.addIgnoreEvent("eventCharacteristicWriteSuccess");
        statePairingCommand.addTransition("eventGattDisconnect", "stateReadingFail");
        statePairingCommand.addTransition("eventPairFail", "stateReadingFail");
        statePairingCommand.addTransition("eventPairSuccess", "stateReading");
        // A record can arrive before any pairing reply; it then goes straight to success without
        // passing through stateReading.
        statePairingCommand.addTransition("eventRecordReceived", "stateReadingSuccess");
        statePairingCommand.addTransition("eventReadFail", "stateReadingFail");
        mFSM.addState(statePairingCommand);

        // State 7: Reading records
        BelnovelFSMState stateReading = new BelnovelFSMState("stateReading", null);
        stateReading.addTransition("eventGattDisconnect", "stateReadingFail");
        stateReading.addTransition("eventReadFail", "stateReadingFail");
        stateReading.addTransition("eventRecordReceived", "stateReadingSuccess");
        mFSM.addState(stateReading);

        // State 8: Success state
        BelnovelFSMState stateSuccess =
                new BelnovelFSMState("stateReadingSuccess", SUBMIT_RECORDS);
        // The success and failure states ignore disconnects, so the link dropping after a result
        // does not start a second outcome.
        stateSuccess.addIgnoreEvent("eventGattDisconnect");
        mFSM.addState(stateSuccess);

        // State 9: Failure state
        BelnovelFSMState stateFail =
                new BelnovelFSMState("stateReadingFail", FAIL);
        stateFail.addIgnoreEvent("eventGattDisconnect");
        mFSM.addState(stateFail);

    }

    @Override
    protected synchronized String mapRawEventToActualEvent(String rawEvent) {
        Log.d("ChoiceMmedSPO2ReadingController -- mapping event: " + rawEvent);
        switch (rawEvent) {
            case "eventCharacteristicChanged":
                // On channel 1 the unsigned byte at offset 4 is the pairing status: 0 gives
                // eventPairSuccess and any other value, for example 1, gives eventPairFail.
                if (compareUuid(bluetoothGattCharacteristic.getUuid().toString(), channel1UUID)) {
                    Log.d("Parsing channel 1 characteristics");
                    if (bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4) == 0) {
                        return "eventPairSuccess";
                    }else{
                        return "eventPairFail";
                    }

                } else if (compareUuid(bluetoothGattCharacteristic.getUuid().toString(),
                        channel4UUID)) {
                    Log.d("Parsing channel 4 characteristic");
                    // A record built from channel 4 is added to records before the event is
                    // returned, so the success state sees it when it submits.
                    Record record = createRecord(bluetoothGattCharacteristic);
                    if (record != null) {
                        records.add(record);
                        return "eventRecordReceived";
                    } else {
                        return "eventReadFail";
                    }
                }
                // Other channels fall through to the descriptor checks
            case "eventDescriptorWriteSuccess":
                // The descriptor's parent characteristic shows which channel's notification setup
                // finished; a characteristic other than the four channels maps to the failure
                // event.
                if (compareUuid(bluetoothGattDescriptor.getCharacteristic().getUuid().toString(),
                        channel1UUID)) {
                    return FSM_EVENT_NOTIFY_CHANNEL1_SUCCESS;
                } else if (compareUuid(
                        bluetoothGattDescriptor.getCharacteristic().getUuid().toString(),
                        channel2UUID)) {
                    return FSM_EVENT_NOTIFY_CHANNEL2_SUCCESS;
                } else if (compareUuid(
                        bluetoothGattDescriptor.getCharacteristic().getUuid().toString(),
                        channel3UUID)) {
                    return FSM_EVENT_NOTIFY_CHANNEL3_SUCCESS;
                } else if (compareUuid(
                        bluetoothGattDescriptor.getCharacteristic().getUuid().toString(),
                        channel4UUID)) {
                    return FSM_EVENT_NOTIFY_CHANNEL4_SUCCESS;
                }
                return FSM_EVENT_NOTIFY_FAIL;
            case "eventDescriptorWriteFail":
                return FSM_EVENT_NOTIFY_FAIL;
            case "eventCharacteristicWriteFail":
                // The pairing command is the only characteristic this class writes, so a failed
                // write is treated as a failed pairing.
                return "eventPairFail";
        }
        // Every other raw event is mapped by the base class.
        return super.mapRawEventToActualEvent(rawEvent);
    }

    @Override
    protected void reset() {
        // Only the collected records are cleared; the state machine is rebuilt separately in
        // setupFSM.
        records.clear();
    }


    /**
     * Blocks until service discovery finishes, then returns the first service whose UUID string
     * starts with the peripheral's reading service prefix, or null if there is none; each runnable
     * calls this, so each step does its own discovery round.
     */
    protected String getReadingServiceUUID() {
        RxBleDeviceServices services = bluetoothGatt.discoverServices().toBlocking().first();
        List<BluetoothGattService> gattServices = services.getBluetoothGattServices();
        for (BluetoothGattService service : gattServices) {
            String uuid = service.getUuid().toString();
            if (uuid.startsWith(getBluetoothPeripheral().getReadingServiceUUID())) {
                return service.getUuid().toString();
            }
        }
        return null;
    }

    @Override
    protected boolean isCorrectPeripheral(RxBleDevice bleDevice, byte[] scanRecord) {
        // A device matches only if its scan record parses, either the device name or the
        // advertised name passes isCorrectName, and one advertised service UUID starts with the
        // reading service prefix; a missing parse or no service list gives false.
        CompatScanRecord scanRecordObject = CompatScanRecord.parseFromBytes(scanRecord);
        if (scanRecordObject != null &&
                (isCorrectName(bleDevice.getName()) || isCorrectName(scanRecordObject.getDeviceName()))
                && scanRecordObject.getServiceUuids() != null) {
            for (ParcelUuid uuid : scanRecordObject.getServiceUuids()) {
                if (uuid.toString().startsWith(getBluetoothPeripheral().getReadingServiceUUID())) {
                    return true;
                }
            }
        }
        return false;
    }
}
