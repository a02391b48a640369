/*
 * Base for reading controllers; its only addition is that operation() reports READ mode.
 */
package com.belnovel.mobile.ble;

abstract class RxBleReadingController extends RxBleController {

    @Override
    protected BluetoothController.ControllerMode operation() {
        return BluetoothController.ControllerMode.READ;
    }
}
