/*
 * Handles Bluetooth bonding broadcasts in two ways. An instance forwards every broadcast it
 * receives to the controller's handlePairReceiver, together with the device and connection it was
 * built with. The static asObservable turns bonding of one device into a stream. That stream emits
 * the device and completes once bonded, or fails with a pairing failure if bonding falls back to
 * none or the link drops. Its receiver is registered on subscription and unregistered when the
 * subscription ends.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.mobile.BelnovelMobile;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

class RxBondReceiver extends BroadcastReceiver {

    private BluetoothController controller;
    private RxBleDevice device;
    private RxBleConnection gatt;

    /**
     * The controller, device and connection are passed unchanged with every broadcast.
     */
    public RxBondReceiver(BluetoothController controller, RxBleDevice device, RxBleConnection gatt) {
        super();
        this.controller = controller;
        this.device = device;
        this.gatt = gatt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No filtering happens here; the controller receives the action and the full intent.
        controller.handlePairReceiver(device, gatt, intent.getAction(), intent);
    }

    static Observable<RxBleDevice> asObservable(final RxBleDevice device) {
        // An already bonded device is emitted at once, without a receiver or a bond request.
        if (device.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
            return Observable.just(device);
        }
        return Observable.create(new Observable.OnSubscribe<RxBleDevice>() {
            @Override
            public void call(final Subscriber<? super RxBleDevice> subscriber) {
                // Returning early avoids adding a teardown to an already unsubscribed subscriber.
                // That teardown would run at once and unregister a receiver that was never
                // registered.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Broadcasts about other devices are ignored by comparing MAC addresses.
                        if ((dev != null) && dev.getAddress()
                                                .equals(device.getMacAddress())) {
                            switch (intent.getAction()) {
                                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                                    // The bonded state finishes the stream, a return to the no-bond
                                    // state fails it; the bonding state is passed over.
                                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                                    if (bondState == BluetoothDevice.BOND_BONDED) {
                                        subscriber.onNext(device);
                                        subscriber.onCompleted();
                                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                                        subscriber.onError(new RxBleException(BluetoothPeripheralController.BluetoothError.PairingFailure));
                                    }
                                    break;
                                // A link drop before bonding is reported as a pairing failure. The
                                // filter below registers this action along with bond state changes.
                                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                                    subscriber.onError(new RxBleException(BluetoothPeripheralController.BluetoothError.PairingFailure));
                                    break;
                            }
                        }
                    }
                };
                // The teardown is attached before registering, so the receiver is unregistered
                // whenever the subscription ends, including after completion or an error.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        BelnovelMobile.getApplicationContext()
                                     .unregisterReceiver(receiver);
                    }
                }));
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                BelnovelMobile.getApplicationContext()
                             .registerReceiver(receiver, filter);
                // Bonding is requested only after the receiver is registered, so a state-change
                // broadcast arriving soon after the request is not missed.
                device.getBluetoothDevice()
                      .createBond();
            }
        });
    }
}
