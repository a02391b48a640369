/*
 * Base for scanning controllers; its only addition is that operation() reports SCAN mode.
 */
package com.belnovel.mobile.ble;

abstract class RxBleScanningController extends RxBleController {

    @Override
    protected BluetoothController.ControllerMode operation () {
        return BluetoothController.ControllerMode.SCAN;
    }

}
