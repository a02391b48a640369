package com.belnovel.mobile.ble;

/**
 * Base of the state machine controllers that read (see BLEController).
 */
abstract class BLEReadingController extends BLEController {

    @Override
    protected ControllerMode operation() {
        return ControllerMode.READ;
    }

    /**
     * Ends the reading as a communication failure.
     */
    void fail() {
        handleError(BluetoothPeripheralController.BluetoothError.CommunicationFailure);
    }
}
