/*
 * Runs a short form of the meter's command sequence over a scan-time connection: enable
 * indications on the custom characteristic, write the clock, wait for the reply, send shutoff and
 * then report success. onServicesDiscovered starts the sequence through a 20 ms delayed
 * runStateMachine. After that, each descriptor-write and characteristic-changed callback moves
 * machineState on by one step in stateMachine. No readings or serial number are collected.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.common.ByteUtil;

class ForaCareGlucoseScanningController extends BluetoothScanningController {

    /**
     * Delay, in milliseconds, before a posted runStateMachine call runs stateMachine.
     */
    private final long    STATE_MACHINE_HEARTBEAT_MS = 20;
    /**
     * Only the latest posted runnable is kept, so removeProcessStateMachineError can cancel just
     * that one.
     */
    private       Runnable processStateMachineError  = null;

    /**
     * Uses the reading controller's state enum but passes through only the five states handled in
     * the switch below.
     */
    private ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_CUSTOM_INDICATION_COMMAND;
    /**
     * Found in onServicesDiscovered; every write in stateMachine goes to it.
     */
    private BluetoothGattCharacteristic discoveredCustomCharacteristic;

    @Override
    protected void onServicesDiscovered( RxBleDevice device, RxBleConnection connection, int status )
    {
        this.discoveredCustomCharacteristic = this.findCharacteristic( connection, "00001523-1212-EFDE-1523-785FEABCD123", "00001524-1212-EFDE-1523-785FEABCD123");
        this.runStateMachine( device, connection, null, null, status);
    }

    /**
     * One step per call; a state not listed in the switch is left untouched.
     */
    void stateMachine( RxBleDevice device, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status )
    {

        Log.i( this.machineState.getText() );

        byte[] customCommandBytes = new byte[8];

        switch( this.machineState )
        {
            case SEND_CUSTOM_INDICATION_COMMAND:

                // The descriptor-write callback that follows re-enters stateMachine and sends the
                // clock command.
                this.writeClientCharacteristicConfigurationDescriptorProperty( device, gatt, this.discoveredCustomCharacteristic );

                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_WRITE_CLOCK_TIME_REQUEST;
                break;
            case SEND_WRITE_CLOCK_TIME_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                // The template is copied, the clock fields are filled in, and then the checksum is
                // set over the finished bytes.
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
                // Any packet of at least 8 bytes from the custom characteristic counts as the
                // clock reply; other packets leave the state unchanged.
                if (characteristic.getUuid().toString().toUpperCase().equals("00001524-1212-EFDE-1523-785FEABCD123")) {
                    byte[] characteristicValue = characteristic.getValue();
                    if ( characteristicValue.length < 8 )
                    {
                        break;
                    }
                    this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.SEND_SHUTOFF_PERIPHERAL_REQUEST;
                    Log.i( this.machineState.getText() );
                } else {
                    break;
                }
            }
            // fall through: shut the peripheral off right away

            case SEND_SHUTOFF_PERIPHERAL_REQUEST:
            {
                BluetoothGattCharacteristic customGattCharacteristic = this.discoveredCustomCharacteristic;
                customGattCharacteristic.setValue( ForaCareBaseController.SHUTOFF_PERIPHERAL );
                // DONE is set right after the write is issued, and handleSuccess runs on the next
                // callback that reaches stateMachine.
                this.writeCharacteristic( device, gatt, customGattCharacteristic, ForaCareBaseController.SHUTOFF_PERIPHERAL );
                // advance the state without waiting for the write to complete
                this.machineState = ForaCareBaseController.BelnovelBluetoothForaCareReadingControllerStates.DONE;
            }
            break;
            case DONE:
            {
                this.handleSuccess();
            }
            break;

        }
    }

    @Override
    void removeProcessStateMachineError() {
        // Cancels only the most recent pending runStateMachine post.
        this.mHandler.removeCallbacks( processStateMachineError );
    }

    @Override
    protected void connectToBluetoothPeripheral( RxBleDevice device ) {
        Log.d("connectToBluetoothPeripheral: connecting");
        this.registerCommonFilters();
        this.belnovelConnectGatt( device, false );
    }

    /*****************************************
     *
     * Gatt service callbacks
     *
     *****************************************/
    @Override
    protected void onCharacteristicChanged( RxBleDevice device, RxBleConnection connection, BluetoothGattCharacteristic characteristic )
    {
        // Unlike the reading controller, sets no controller state here; the notification goes
        // straight to stateMachine without the handler delay.
        this.stateMachine( device, connection, characteristic, null, 0 );
    }


    /*****************************************
     *
     * Gatt service callbacks
     *
     ****************************************/
    @Override
    void onDescriptorWrite(RxBleDevice device, RxBleConnection connection, BluetoothGattDescriptor descriptor, int status )
    {
        // The base class handles the write first. The descriptor is then passed on with no
        // characteristic, which the clock-write step does not need.
        super.onDescriptorWrite(device, connection, descriptor, status );
        this.stateMachine( device, connection, null, descriptor, status );
    }

    /**
     * state machine processing
     */
    void runStateMachine( final RxBleDevice device, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic, final BluetoothGattDescriptor descriptor, final int status )
    {
        // Wraps a stateMachine call with the captured arguments and posts it on mHandler after the
        // heartbeat delay.
        this.processStateMachineError = new Runnable()
        {
            @Override
            public void run()
            {
                stateMachine( device, gatt, characteristic, descriptor, status );
            }
        };
        this.mHandler.postDelayed( this.processStateMachineError, STATE_MACHINE_HEARTBEAT_MS );
    }
}
