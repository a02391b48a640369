/*
 * Runs a step-by-step exchange with a ForaCare thermometer through a switch-based state machine
 * held in machineState. It first reads a temperature notification, then writes the configuration
 * descriptor of a custom characteristic, asks for the device clock, reads it and writes a shutoff
 * command. On the next call after that, the reading is kept only if it is at most 60 seconds older
 * than the device clock. Characteristic notifications and descriptor writes both feed
 * stateMachine, and runStateMachine can replay a step after a short delay.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.record.Biometrics;

class ThermometerForaCareReadingController extends ThermometerReadingController {
    private final int VALID_DATA_LENGTH = 13;
    private final long STATE_MACHINE_HEARTBEAT_MS = 20;
    private long clockTimeMs;
    private long readingTimeMs;
    ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_READING_NOTIFICATION_RECEIVED;
    private Runnable processStateMachineError;
    BluetoothGattCharacteristic discoveredCustomCharacteristic;

    @Override
    protected void onCharacteristicChanged(RxBleDevice gatt, RxBleConnection rxGatt, BluetoothGattCharacteristic characteristic) {
        // Every notification marks the controller as reading and goes to the state machine with no
        // descriptor.
        setState(ControllerState.READING);
        stateMachine(gatt, rxGatt, characteristic, null, BluetoothGatt.GATT_SUCCESS);
    }

    @Override
    void temperatureReadingFromData(BluetoothGattCharacteristic characteristic) {
        super.temperatureReadingFromData(characteristic);
        // The reading time starts at offset 13 - 8 = 5 of the frame and is later compared with the
        // device clock.
        readingTimeMs = ForaCareBaseController.calculateReadingTimeMs(characteristic.getValue(), VALID_DATA_LENGTH - 8);
    }

    void stateMachine(RxBleDevice gatt, RxBleConnection rxGatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status) {
        Log.i(machineState.getText());

        switch (machineState) {
            case LISTEN_FOR_READING_NOTIFICATION_RECEIVED:
                // Readings are not accepted until a write to the 2902 descriptor has been seen.
                if (descriptor != null) {
                    if (compareUuid(descriptor.getUuid().toString().toUpperCase(), "2902")) {
                        machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_READING;
                    }
                }
                break;
            case LISTEN_FOR_READING:
                if (characteristic != null) {
                    // A frame is accepted only from the configured characteristic, only when it is
                    // long enough and only while no temperature is stored; a stored temperature
                    // below 1 degree counts as none.
                    if ((compareUuid(characteristic.getUuid().toString().toUpperCase(), getBluetoothPeripheral().getCharacteristicUUID()))
                            && (characteristic.getValue().length >= VALID_DATA_LENGTH)
                            && (temperature.intValue() == 0)) {
                        //successful reading
                        temperatureReadingFromData(characteristic);
                        // No break follows, so a valid reading goes straight on to the custom
                        // indication step within the same call.
                        machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_CUSTOM_INDICATION_COMMAND;
                        Log.i(machineState.getText());

                    } else {
                        break;
                    }
                } else {
                    break;
                }
            case SEND_CUSTOM_INDICATION_COMMAND:
                // Looks up the custom service and characteristic by full UUID and writes its
                // configuration descriptor; the clock request is sent on the next call, such as
                // the one from the resulting descriptor write.
                discoveredCustomCharacteristic = findCharacteristic(rxGatt, "00001523-1212-EFDE-1523-785FEABCD123", "00001524-1212-EFDE-1523-785FEABCD123");
                writeClientCharacteristicConfigurationDescriptorProperty(gatt, rxGatt, discoveredCustomCharacteristic);

                machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_CLOCK_TIME_REQUEST;
                break;
            case SEND_READ_CLOCK_TIME_REQUEST:
                discoveredCustomCharacteristic.setValue(ForaCareBaseController.READ_CLOCK_TIME);
                writeCharacteristic(gatt, rxGatt, discoveredCustomCharacteristic, ForaCareBaseController.READ_CLOCK_TIME);
                machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_CLOCK_TIME;
                break;
            case LISTEN_FOR_CLOCK_TIME:
                // Only a clock reply of at least 8 bytes on the custom characteristic moves the
                // machine on; anything else leaves the state unchanged.
                if (characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123")) {
                    byte[] value = characteristic.getValue();
                    if (value.length < 8) {
                        break;
                    }
                    clockTimeMs = ForaCareBaseController.calculateClockTimeMs(value);
                } else {
                    break;
                }
                // The shutoff step runs inline here: SEND_SHUTOFF_PERIPHERAL_REQUEST is set only
                // for logging, and then the command is written and DONE is set.
                machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SHUTOFF_PERIPHERAL_REQUEST;
                Log.i(machineState.getText());
                discoveredCustomCharacteristic.setValue(ForaCareBaseController.SHUTOFF_PERIPHERAL);
                writeCharacteristic(gatt, rxGatt, discoveredCustomCharacteristic, ForaCareBaseController.SHUTOFF_PERIPHERAL);
                machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.DONE;
                break;
            case SEND_SHUTOFF_PERIPHERAL_REQUEST:
                discoveredCustomCharacteristic.setValue(ForaCareBaseController.SHUTOFF_PERIPHERAL);
                writeCharacteristic(gatt, rxGatt, discoveredCustomCharacteristic, ForaCareBaseController.SHUTOFF_PERIPHERAL);
                machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.DONE;
                break;
            case DONE:
                // Rejects readings more than one minute older than the device clock: a clock of
                // 1,000,000 ms and a reading time of 930,000 ms differ by 70,000 ms and fail with
                // NoReading.
                if (clockTimeMs - readingTimeMs > 60 * 1000) {
                    handleError(BluetoothPeripheralController.BluetoothError.NoReading);
                } else {
                    Biometrics biometrics = new Biometrics(bluetoothPeripheral);
                    biometrics.setTemperature(temperature);
                    records.add(biometrics);
                    handleSuccess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    void removeProcessStateMachineError() {
        // Cancels only the most recently posted replay, because each runStateMachine call
        // overwrites processStateMachineError.
        mHandler.removeCallbacks(processStateMachineError);
    }

    @Override
    void onDescriptorWrite(final RxBleDevice gatt, final RxBleConnection rxGatt, final BluetoothGattDescriptor descriptor, final int status) {
        super.onDescriptorWrite(gatt, rxGatt, descriptor, status);
        // After the base handling, the written descriptor drives the state machine with no
        // characteristic.
        stateMachine(gatt, rxGatt, null, descriptor, status);
    }

    void runStateMachine(final RxBleDevice gatt, final RxBleConnection rxGatt, final BluetoothGattCharacteristic characteristic, final BluetoothGattDescriptor descriptor, final int status) {
        Log.i("Calling runStateMachine");
        // Replays the given event after 20 ms on mHandler and keeps the Runnable so that it can be
        // cancelled.
        processStateMachineError = new Runnable() {
            @Override
            public void run() {
                stateMachine(gatt, rxGatt, characteristic, descriptor, status);
            }
        };
        mHandler.postDelayed(processStateMachineError, STATE_MACHINE_HEARTBEAT_MS);
    }
}
