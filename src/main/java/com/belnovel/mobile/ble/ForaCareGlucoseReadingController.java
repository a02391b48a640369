/*
 * Drives a glucose meter over BLE through a fixed command sequence and turns its answers into
 * Diabetes records. Each GATT callback (services discovered, descriptor written, characteristic
 * changed) calls stateMachine, which reads and advances machineState; runStateMachine re-enters it
 * after a 20 ms handler delay instead. The sequence enables indications on the custom
 * characteristic, writes the clock, reads two serial-number halves and the record count, then asks
 * for the date-time and the glucose value of each of up to the 20 newest records. Last it writes
 * the shutoff command, and a later entry calls handleSuccess. The serial string, the record index
 * and the last measurement time live in fields shared across these calls.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.common.ByteUtil;
import com.belnovel.common.DateHelper;
import com.belnovel.mobile.record.Diabetes;
import com.belnovel.mobile.record.Record;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class ForaCareGlucoseReadingController extends BluetoothReadingController {

    /**
     * Byte offset of the 16-bit unsigned glucose value inside a reading or result packet, used by
     * bloodGlucoseReadingFromData.
     */
    private final int         CUSTOM_CHARACTERISTIC_BLOOD_GLUCOSE_OFFSET = 2;
    /**
     * Minimum payload size accepted in LISTEN_FOR_READING; a shorter notification is ignored and
     * the state stays put.
     */
    private final int         VALID_DATA_LENGTH                          = 13;

    /**
     * Delay, in milliseconds, that runStateMachine waits on mHandler before re-entering
     * stateMachine.
     */
    private final long    STATE_MACHINE_HEARTBEAT_MS               = 20;
    /**
     * Caps a download to the newest records. The first requested index is the total minus this,
     * floored at 0, so 35 stored records give indexes 15 to 34.
     */
    private final int     MAX_NUMBER_OF_RECORDS_TO_RETIEVE         = 20;
    /**
     * Holds only the most recently posted runnable, so removeProcessStateMachineError cancels that
     * one and not earlier posts.
     */
    private       Runnable processStateMachineError                = null;

    /**
     * Current step. Because it starts at SEND_CUSTOM_INDICATION_COMMAND, the first runStateMachine
     * after service discovery enables indications.
     */
    ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_CUSTOM_INDICATION_COMMAND;
    /**
     * Set by onServicesDiscovered. Every command is written to it, so it has to be found before
     * the state machine sends anything.
     */
    BluetoothGattCharacteristic discoveredCustomCharacteristic;

    /**
     * Gets one Diabetes record per accepted result packet, in the order the records were
     * requested.
     */
    ArrayList<Record> records = new ArrayList<>();

    /**
     * Last decoded glucose value. Because it starts at 0, LISTEN_FOR_READING decodes a packet only
     * while no nonzero value has been stored.
     */
    BigDecimal bloodGlucose = new BigDecimal(0);

    // a raw reading of 14 is stored as the above-scale value 999
    final int BLOOD_GLUCOSE_HIGH_READING  = 14;
    final int BLOOD_GLUCOSE_ABOVE_SCALE   = 999;
    final int BLOOD_GLUCOSE_LOW_READING   = 0;
    final int BLOOD_GLUCOSE_BELOW_SCALE   = 0;
    /**
     * Built by appending eight hex digits from each of the two serial-number answers, sixteen in
     * all; it is never reset.
     */
    private String serialNumberString               = "";
    /**
     * Index of the record being fetched, written low byte first into bytes 2 and 3 of the
     * date-time and result commands.
     */
    private int    sequenceNumber;
    /**
     * Record count reported by the meter; the download loop stops when sequenceNumber reaches it.
     */
    private int    totalNumberOfRecords;

    /**
     * UTC text of the last parsed measurement time, put into each record's activity ID.
     */
    private String measurementDateTimeString;
    private Date measurementDateTime;

    /**
     * Handles one step per call. The switch covers the setup states up to the record count, and
     * the if chains after it cover the per-record date-time and result requests, shutoff and
     * completion. A listening state ignores packets from other characteristics or shorter than 8
     * bytes and keeps its state, so the next notification is tried. A listening case that accepts
     * a packet falls through into the matching send case, so the next request goes out in the same
     * call.
     */
    void stateMachine( RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status )
    {

        Log.i( this.machineState.getText() );

        // Scratch command buffer that the clock, date-time and result steps fill before the
        // checksum is applied.
        byte[] customCommandBytes = new byte[8];

        switch( this.machineState )
        {
            case LISTEN_FOR_READING_NOTIFICATION_RECEIVED:
                // Waits for the callback of the write to the descriptor matched by "2902"; any
                // other callback leaves this state unchanged.
                if (( descriptor != null ) && ( this.compareUuid( descriptor.getUuid().toString().toUpperCase(), "2902" )))
                {
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_READING;

                }
                break;
            case LISTEN_FOR_READING:

                if ( ( characteristic != null ) && ( compareUuid( characteristic.getUuid().toString().toUpperCase(), getBluetoothPeripheral().getCharacteristicUUID() ) ) )
                {
                    // Decodes only packets of at least 13 bytes, and only while bloodGlucose still
                    // holds 0.
                    if(  characteristic.getValue().length >= VALID_DATA_LENGTH  &&  bloodGlucose.intValue() == BLOOD_GLUCOSE_LOW_READING )
                    {
                        bloodGlucoseReadingFromData( characteristic );

                        this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_CUSTOM_INDICATION_COMMAND;

                        Log.i( this.machineState.getText() );

                        // Enables indications and moves straight on to the clock write, so the
                        // next descriptor-write callback carries on with the setup sequence.
                        this.writeClientCharacteristicConfigurationDescriptorProperty( device, gatt, this.discoveredCustomCharacteristic);

                        this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_WRITE_CLOCK_TIME_REQUEST;
                    }
                }
                break;
            case SEND_CUSTOM_INDICATION_COMMAND:

                // The descriptor-write callback that follows this write re-enters stateMachine and
                // sends the clock command.
                this.writeClientCharacteristicConfigurationDescriptorProperty( device, gatt, this.discoveredCustomCharacteristic);

                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_WRITE_CLOCK_TIME_REQUEST;
                break;
            case SEND_WRITE_CLOCK_TIME_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                // The template is copied first and setWriteClockData fills in the clock fields;
                // setCheckSum runs after that, so it sees the final data bytes.
                ByteUtil.setByteArray( customCommandBytes, ForaCareBaseController.WRITE_CLOCK_TIME );
                ForaCareBaseController.setWriteClockData(customCommandBytes);
                customCommandBytes = ForaCareBaseController.setCheckSum(customCommandBytes);
                customGattCharacteristic.setValue(customCommandBytes);
                this.writeCharacteristic(device, gatt, customGattCharacteristic, customGattCharacteristic.getValue());
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_CLOCK_TIME;
            }
                break;
            case LISTEN_FOR_CLOCK_TIME:
            {
                // Any answer of 8 or more bytes on the custom characteristic is taken as the clock
                // reply; its contents are not checked.
                if (characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123")) {
                    byte[] characteristicValue = characteristic.getValue();
                    if ( characteristicValue.length < 8 )
                    {
                        break;
                    }
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SERIAL_NUMBER0_REQUEST;
                    Log.i( this.machineState.getText() );
                } else {
                    break;
                }
            }
            // fall through: send the request right away
            case SEND_SERIAL_NUMBER0_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                customGattCharacteristic.setValue( ForaCareBaseController.READ_SERIAL_NUMBER0 );
                this.writeCharacteristic(device, gatt, customGattCharacteristic, ForaCareBaseController.READ_SERIAL_NUMBER0);
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_SERIAL_NUMBER0;
            }
                break;
            case LISTEN_FOR_SERIAL_NUMBER0:
            {
                if ( characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123"))
                {
                    byte[] serialNumberData = characteristic.getValue();
                    if (serialNumberData.length < 8) {
                        break;
                    }
                    // Bytes 5 down to 2 are printed in reverse order, so bytes 02 03 04 05 at
                    // indexes 2 to 5 become "05040302".
                    this.serialNumberString += String.format("%02X%02X%02X%02X", serialNumberData[5], serialNumberData[4], serialNumberData[3], serialNumberData[2]);
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SERIAL_NUMBER1_REQUEST;
                    Log.i( this.machineState.getText() );
                } else {
                    break;
                }
            }
            // fall through: send the request right away
            case SEND_SERIAL_NUMBER1_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                customGattCharacteristic.setValue( ForaCareBaseController.READ_SERIAL_NUMBER1 );
                this.writeCharacteristic(device, gatt, customGattCharacteristic, ForaCareBaseController.READ_SERIAL_NUMBER1);
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_SERIAL_NUMBER1;
            }
                break;
            case LISTEN_FOR_SERIAL_NUMBER1:
            {
                if ( characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123"))
                {
                    byte[] serialNumberData = characteristic.getValue();
                    if (serialNumberData.length < 8) {
                        break;
                    }
                    // The second half is appended after the first. With a first half of "05040302"
                    // and bytes 02 0A 0B 0C at indexes 2 to 5, the serial becomes
                    // "050403020C0B0A02".
                    this.serialNumberString += String.format("%02X%02X%02X%02X", serialNumberData[5], serialNumberData[4], serialNumberData[3], serialNumberData[2]);
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_NUMBER_OF_MEASUREMENTS_REQUEST;
                    Log.i(this.machineState.getText());
                } else {
                    break;
                }
            }
            // fall through: send the request right away
            case SEND_NUMBER_OF_MEASUREMENTS_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                customGattCharacteristic.setValue( ForaCareBaseController.READ_NUMBER_OF_MEASUREMENTS );
                this.writeCharacteristic(device, gatt, customGattCharacteristic, ForaCareBaseController.READ_NUMBER_OF_MEASUREMENTS);
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_NUMBER_OF_MEASUREMENTS;
            }
                break;
            case LISTEN_FOR_NUMBER_OF_MEASUREMENTS:
            {
                if ( characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123"))
                {
                    byte[] numberOfMeasurementData = characteristic.getValue();
                    if ( numberOfMeasurementData.length < 8 ) {
                        break;
                    }
                    // Count read low byte first from bytes 2 and 3: 0x23 and 0x01 give 35 + 1 *
                    // 256 = 291.
                    this.totalNumberOfRecords = (( (int)numberOfMeasurementData[2] ) & 0xFF ) + (( (int)numberOfMeasurementData[3] ) & 0xFF ) * 256;

                    //do not download more than 20 at a time
                    if ( this.totalNumberOfRecords != 0 )
                    {
                        // For 291 records the first index is 271, so records 271 to 290 are
                        // fetched; for 8 records it is 0.
                        this.sequenceNumber = Math.max( 0, this.totalNumberOfRecords - this.MAX_NUMBER_OF_RECORDS_TO_RETIEVE );

                        this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_MEASUREMENT_DATE_TIME;
                        Log.i( this.machineState.getText() );
                    }
                    else
                    {
                        // With nothing stored, shutoff is scheduled through runStateMachine, and
                        // the return skips the if chains below in this call.
                        this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SHUTOFF_PERIPHERAL_REQUEST;
                        this.runStateMachine( device, gatt, characteristic, descriptor, status );
                        return;
                    }
                }
            }
        }
        // Reached in the same call that accepted the count, or on a delayed re-entry after a
        // record was stored.
        if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_MEASUREMENT_DATE_TIME ) {
            BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
            ByteUtil.setByteArray( customCommandBytes, ForaCareBaseController.READ_MEASUREMENT_DATE_TIME );
            // Index split into two bytes, low byte first: sequence 271 gives byte 2 = 0x0F and
            // byte 3 = 0x01.
            customCommandBytes[2] = (byte)( sequenceNumber & 0xFF );
            customCommandBytes[3] = (byte)(( sequenceNumber & 0xFF00 ) >> 8 );
            customCommandBytes = ForaCareBaseController.setCheckSum(customCommandBytes);
            customGattCharacteristic.setValue(customCommandBytes);
            this.writeCharacteristic(device, gatt, customGattCharacteristic, customGattCharacteristic.getValue());
            this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_MEASUREMENT_DATE_TIME;
        } else if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_MEASUREMENT_DATE_TIME ) {
            if ( characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123")) {
                byte[] serialNumberData = characteristic.getValue();
                if (serialNumberData.length < 8) {
                    return;
                }
                // If createClockCalendar returns null, the previous measurement time and its text
                // stay in place and are used for this record.
                Calendar measurementDateTime = ForaCareBaseController.createClockCalendar(serialNumberData);
                if (measurementDateTime != null) {
                    this.measurementDateTime = measurementDateTime.getTime();
                    measurementDateTimeString = DateHelper.generateUTCDateFormatter().format(this.measurementDateTime);
                }
                // Setting this state lets the next if send the result request in this same call.
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_MEASUREMENT_RESULT;
                Log.i( this.machineState.getText() );
            }
        }
        if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_MEASUREMENT_RESULT ) {
            BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
            ByteUtil.setByteArray( customCommandBytes, ForaCareBaseController.READ_MEASUREMENT_GLUCOSE );
            customCommandBytes[2] = (byte)( sequenceNumber & 0xFF );
            customCommandBytes[3] = (byte)(( sequenceNumber & 0xFF00 ) >> 8 );
            customCommandBytes = ForaCareBaseController.setCheckSum(customCommandBytes);
            customGattCharacteristic.setValue(customCommandBytes);
            this.writeCharacteristic(device, gatt, customGattCharacteristic, customGattCharacteristic.getValue());
            this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_MEASUREMENT_RESULT;
        } else if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.LISTEN_FOR_MEASUREMENT_RESULT ) {
            if ( characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123")) {
                byte[] characteristicValue = characteristic.getValue();
                if ( characteristicValue.length < 8 ) {
                    return;
                }
                // The result packet is decoded with the same offset and the same 14-to-999 rule as
                // the notification path.
                this.bloodGlucoseReadingFromData(characteristic );
                Diabetes reading = new Diabetes(this.bluetoothPeripheral );
                reading.setBloodGlucose( this.bloodGlucose );
                // The activity ID joins the peripheral name, the 16-digit serial and the UTC time
                // with underscores.
                reading.setActivityID( this.bluetoothPeripheral.getName() + "_" + this.serialNumberString + "_" + this.measurementDateTimeString );
                reading.setTimestamp( this.measurementDateTime);
                this.records.add( reading );
                this.sequenceNumber++;
                // If records remain, the next date-time request is scheduled through
                // runStateMachine, and the return keeps the shutoff check below from running in
                // this call.
                if ( sequenceNumber < this.totalNumberOfRecords ) {
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_READ_MEASUREMENT_DATE_TIME;
                    this.runStateMachine( device, gatt, characteristic, descriptor, status );
                    return;
                } else {
                    // After the last record, the next if sends the shutoff in this same call.
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SHUTOFF_PERIPHERAL_REQUEST;
                    Log.i( this.machineState.getText() );
                }
            }
        }
        // Shutoff is written and the state becomes DONE at once. handleSuccess runs only on a
        // later entry, because DONE is handled in the else branch.
        if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SHUTOFF_PERIPHERAL_REQUEST ) {
            BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
            customGattCharacteristic.setValue( ForaCareBaseController.SHUTOFF_PERIPHERAL );
            this.writeCharacteristic( device, gatt, customGattCharacteristic, ForaCareBaseController.SHUTOFF_PERIPHERAL );
            // advance the state without waiting for the write to complete
            this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.DONE;
        } else if ( this.machineState == ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.DONE ) {
            this.handleSuccess();
        }
    }

    /**
     * Cancels the last runnable posted by runStateMachine if it has not run yet.
     */
    @Override
    void removeProcessStateMachineError() {
        this.mHandler.removeCallbacks( processStateMachineError );
    }

    @Override
    void onServicesDiscovered( RxBleDevice device, RxBleConnection connection, int status )
    {
        // Looks up the custom characteristic before the first state-machine run, which writes to
        // it.
        this.discoveredCustomCharacteristic = this.findCharacteristic( connection, "00001523-1212-EFDE-1523-785FEABCD123", "00001524-1212-EFDE-1523-785FEABCD123");
        this.runStateMachine( device, connection, null, null, status);
    }

    @Override
    protected void onCharacteristicChanged( RxBleDevice device, RxBleConnection connection, BluetoothGattCharacteristic characteristic )
    {
        // Marks the controller as reading before each notification. The notification is handled at
        // once, not through the delayed runStateMachine.
        this.setState( BluetoothController.ControllerState.READING );
        this.stateMachine( device, connection, characteristic, null, 0 );
    }

    /*****************************************
     *
     * Gatt service callbacks
     *
     ****************************************/
    @Override
    void onDescriptorWrite(RxBleDevice device, RxBleConnection connection, BluetoothGattDescriptor descriptor, int status ) {
        // The base class handles the write first. The descriptor is then passed on with no
        // characteristic, which is enough for the clock-write state that follows indication setup.
        super.onDescriptorWrite(device, connection, descriptor, status);
        this.stateMachine( device, connection, null, descriptor, status );
    }

    /**
     * state machine processing
     */

    void runStateMachine( final RxBleDevice device, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic, final BluetoothGattDescriptor descriptor, final int status ) {
        // Captures the arguments and re-enters stateMachine on mHandler after
        // STATE_MACHINE_HEARTBEAT_MS, so a state set just before this call is handled on a later
        // turn of the handler.
        this.processStateMachineError = new Runnable() {
            @Override
            public void run()
            {
                stateMachine( device, gatt, characteristic, descriptor, status );
            }
        };
        this.mHandler.postDelayed( this.processStateMachineError, STATE_MACHINE_HEARTBEAT_MS );
    }

    protected void bloodGlucoseReadingFromData( BluetoothGattCharacteristic characteristic ) {
        // Reads the 16-bit unsigned value at offset 2 and rounds it half up to a whole number.
        this.bloodGlucose = BLEStandard.Util.readBigDecimalFromCharacteristic( characteristic, BluetoothGattCharacteristic.FORMAT_UINT16, CUSTOM_CHARACTERISTIC_BLOOD_GLUCOSE_OFFSET ).setScale(0, BigDecimal.ROUND_HALF_UP );
        if ( this.bloodGlucose.intValue() == BLOOD_GLUCOSE_HIGH_READING )
        {
            this.bloodGlucose = new BigDecimal( BLOOD_GLUCOSE_ABOVE_SCALE );
        }
    }
}
