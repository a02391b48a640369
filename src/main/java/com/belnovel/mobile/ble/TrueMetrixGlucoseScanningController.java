/*
 * Sets the clock of a glucose meter over Bluetooth through a four-step state machine that runs one
 * step per call to stateMachine. Service discovery looks up the custom characteristic and
 * schedules the first step on mHandler. The descriptor-write and characteristic-changed callbacks
 * drive the later steps. The steps enable indications, write a configuration request, write the
 * date and time, then report success. The machineState field carries progress between callbacks,
 * so the steps run in enum order whichever callback triggers them.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.common.ByteUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Bluetooth devices controller for BGM devices.
 */
class TrueMetrixGlucoseScanningController extends BluetoothScanningController {
    protected static final String TRUE_METRIX_CUSTOM_SERVICE  ="00A215BD-9B02-4E5A-9A65-98F1095F4755";
    protected static final String TRUE_METRIX_CUSTOM_CHARACTERISTIC ="448AF2D8-36A2-42A1-86B5-F51207C36760";

    /**
     * Set during service discovery and handed to the deferred first step; later steps use the
     * characteristic their callback passes in.
     */
    BluetoothGattCharacteristic discoveredCustomCharacteristic;

    /**
     * Sent as the first byte of the configuration request, followed by SET_DATE_TIME_OPERAND,
     * giving the two bytes 0x0b 0x01.
     */
    final int CONFIGURATION_REQUEST_OPERATOR = 0x0b;
    final int SET_DATE_TIME_OPERAND          = 0x01;
    final int DATE_TIME_OPCODE = 0x07;

    final int NUMBER_OF_GATT_CONNECT_RETRIES_ALLOWED = 2;
    /**
     * Delay in milliseconds between service discovery and the first state machine step.
     */
    private final long STATE_MACHINE_HEARTBEAT_MS = 20;

    /**
     * States used for the TrueMetrix processing state machine.
     */
    protected enum BelnovelBluetoothBGMTrueMetrixScanningControllerStates {
        CONFIGURING_FOR_SETTING_DATE_TIME_INDICATION
            ("CONFIGURING_FOR_SETTING_DATE_TIME_INDICATION"),
        CONFIGURING_FOR_SETTING_DATE_TIME("CONFIGURING_FOR_SETTING_DATE_TIME"),
        SETTING_DATE_TIME("SETTING_DATE_TIME"),
        DONE("DONE");

        BelnovelBluetoothBGMTrueMetrixScanningControllerStates(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        String text;
    }

    /**
     * Starts at the indication step; each stateMachine call runs the step for the current value
     * and then advances it. DONE is never left, so each later call invokes handleSuccess again.
     */
    BelnovelBluetoothBGMTrueMetrixScanningControllerStates machineState;

    TrueMetrixGlucoseScanningController() {
        machineState = BelnovelBluetoothBGMTrueMetrixScanningControllerStates.
                CONFIGURING_FOR_SETTING_DATE_TIME_INDICATION;
        // Replaces the inherited retry count with this device's limit of two connection retries.
        numberOfGattConnectRetriesAllowed = NUMBER_OF_GATT_CONNECT_RETRIES_ALLOWED;
    }

    /**
     * Holds the most recently scheduled first-step runnable, so removeProcessStateMachineError can
     * remove it from mHandler before it runs.
     */
    private Runnable processStateMachineError;

    @Override
    protected void onServicesDiscovered(final RxBleDevice device,
                                        final RxBleConnection connection, int status) {
        discoveredCustomCharacteristic =
                findCharacteristic(connection, TRUE_METRIX_CUSTOM_SERVICE,
                        TRUE_METRIX_CUSTOM_CHARACTERISTIC);

        // No descriptor exists at this point, so null is passed, and the step is posted to
        // mHandler rather than run inline.
        runStateMachine(device,connection,discoveredCustomCharacteristic,null,status);
    }

    void stateMachine(RxBleDevice device, RxBleConnection connection,
                      BluetoothGattCharacteristic characteristic,
                      BluetoothGattDescriptor descriptor, int status){

        Log.i(machineState.getText());

        switch (machineState) {

            case CONFIGURING_FOR_SETTING_DATE_TIME_INDICATION:
                /**
                 Enable indication/notification on the characteristic.
                 */
                setupNotification(device, connection, characteristic);
                // Only the state changes here; the next stateMachine call, from either callback,
                // writes the configuration request.
                machineState = BelnovelBluetoothBGMTrueMetrixScanningControllerStates.
                        CONFIGURING_FOR_SETTING_DATE_TIME;
                break;

            case CONFIGURING_FOR_SETTING_DATE_TIME: {
                /**
                 Write Configuration Request Op Code (0x0b) and Set Date Time Operand (0x01)
                 to the custom characteristic.
                 */
                byte[] configureForWriteTime = new byte[]{CONFIGURATION_REQUEST_OPERATOR,
                        SET_DATE_TIME_OPERAND};
                characteristic.setValue(configureForWriteTime);
                // characteristic.getValue() returns the two bytes set just above, so those are
                // what gets written.
                writeCharacteristic(device, connection, characteristic, characteristic.getValue());
                machineState = BelnovelBluetoothBGMTrueMetrixScanningControllerStates.SETTING_DATE_TIME;

                break;
            }

            case SETTING_DATE_TIME: {
                /**
                 Write the current date and time (hour, min, and sec) to the custom characteristic.
                 */
                characteristic = configureTimeInCharacteristic(characteristic);
                writeCharacteristic(device, connection, characteristic, characteristic.getValue());
                machineState = BelnovelBluetoothBGMTrueMetrixScanningControllerStates.DONE;
                break;
            }

            case DONE:
                handleSuccess();
                break;

            default:
                break;
        }
    }

    private BluetoothGattCharacteristic configureTimeInCharacteristic(BluetoothGattCharacteristic
                                                                              characteristic ){
        GregorianCalendar gregorianCalendar = new GregorianCalendar();

        // Only the last two digits of the year are kept, so 2000 + n gives n for n below 100.
        // Calendar.MONTH counts January as 0, so adding 1 gives 1 to 12. The day, the hour (0 to
        // 23), the minute and the second are sent as they are, and each fits in a byte.
        final byte year = (byte) (gregorianCalendar.get(Calendar.YEAR) % 100);
        final byte month = (byte) (gregorianCalendar.get(Calendar.MONTH) + 1);
        final byte date = (byte) gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        final byte hh = (byte) gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        final byte mm = (byte) gregorianCalendar.get(Calendar.MINUTE);
        final byte ss = (byte) gregorianCalendar.get(Calendar.SECOND);

        // Seven bytes: opcode 0x07, then year, month, day, hour, minute and second.
        byte[] blob = new byte[] {(byte) DATE_TIME_OPCODE, year, month, date, hh, mm, ss};

        characteristic.setValue(blob);

        Log.i("Wrote time characteristic: "+ByteUtil.bytesToHexString(blob));
        return characteristic;
    }

    /**
     * Removes the pending deferred first step so it no longer runs after a later delay.
     */
    @Override
    void removeProcessStateMachineError(){mHandler.removeCallbacks(processStateMachineError);}


    @Override
    void pairingRequestHandler(Intent i) {
        Log.d("PairReceiver, ACTION_PAIRING_REQUEST: no action taken");

    }

    /**
     * Handle a characteristic update by delegating to the state machine.
     * @param device
     * @param connection
     * @param characteristic
     */
    @Override
    protected void onCharacteristicChanged(final RxBleDevice device,
                                           final RxBleConnection connection,
                                           BluetoothGattCharacteristic characteristic) {

        //reset the state to reading
        setState(ControllerState.READING);
        // This callback carries no status, so 0 is passed; the controller state is set to READING
        // before the step runs.
        stateMachine(device, connection, characteristic, null, 0);
    }

    @Override
    void onDescriptorWrite(RxBleDevice device, RxBleConnection connection,
                           BluetoothGattDescriptor descriptor, int status) {
        // The base class handles the descriptor write first; the machine then advances using the
        // characteristic that owns the descriptor.
        super.onDescriptorWrite(device, connection, descriptor, status);
        stateMachine(device,connection,descriptor.getCharacteristic(),descriptor,status);
    }

    void runStateMachine(final RxBleDevice device, final RxBleConnection connection,
                         final BluetoothGattCharacteristic characteristic,
                         final BluetoothGattDescriptor descriptor, final int status){
        processStateMachineError = new Runnable() {
            @Override
            public void run() {
                stateMachine(device, connection, characteristic, descriptor, status);
            }
        };

        // Posting through mHandler runs the step on that handler's thread after the 20 ms delay.
        mHandler.postDelayed(processStateMachineError,STATE_MACHINE_HEARTBEAT_MS);
    }

}
