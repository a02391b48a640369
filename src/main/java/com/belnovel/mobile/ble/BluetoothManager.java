package com.belnovel.mobile.ble;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

/**
 * Holds the one RxBleClient of the application.
 */
class BluetoothManager {

    private static BluetoothManager instance;
    private final RxBleClient client;

    private BluetoothManager(Context context) {
        client = RxBleClient.create(context);
    }

    static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) instance = new BluetoothManager(context.getApplicationContext());
        return instance;
    }

    RxBleClient getClient() {
        return client;
    }
}
