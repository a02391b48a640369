/*
 * Scanning controller that subscribes to a characteristic under the peripheral's broadcasting
 * service. It reports success a fixed delay after the descriptor write succeeds, and reports each
 * failure as PairingFailure.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;

class RocheAccuChekScanningController extends BluetoothScanningController {

    @Override
    void pairingRequestHandler(Intent intent) {
        // Pairing request intents are only logged here; nothing answers them.
        Log.d("PairReceiver, ACTION_PAIRING_REQUEST: no action taken");
    }

    @Override
    void onDescriptorWrite(RxBleDevice device, RxBleConnection connection, BluetoothGattDescriptor descriptor, int status) {
        // super runs first so the base class handles the write before this class schedules success
        // or failure.
        super.onDescriptorWrite(device, connection, descriptor, status);
        // once the descriptor write succeeds, report success after a short delay
        if(status == BluetoothGatt.GATT_SUCCESS){
            // Success is posted after a delay of 5 * 1000 = 5000 instead of at once. Any status
            // other than GATT_SUCCESS fails immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleSuccess();
                }
            }, 5 * 1000);
        } else {
            handleError(BluetoothPeripheralController.BluetoothError.PairingFailure);
        }

    }

    @Override
    protected void onServicesDiscovered(RxBleDevice bleDevice, RxBleConnection connection, int status) {
        // Looks under the broadcasting service UUID, not the reading one. A missing characteristic
        // ends the attempt with PairingFailure.
        BluetoothGattCharacteristic characteristic = findCharacteristic(connection, getBluetoothPeripheral().getBroadcastingServiceUUID(), getBluetoothPeripheral().getCharacteristicUUID());
        if (characteristic != null) {
            setupNotification(bleDevice, connection, characteristic);
        } else {
            handleError(BluetoothPeripheralController.BluetoothError.PairingFailure);
        }
    }
}
