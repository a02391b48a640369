package com.belnovel.mobile.ble;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnovel.mobile.BelnovelMobile;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the peripherals chosen for background reading, by ID, in the SDK preferences.
 */
class BLESharedPrefsManager {

    private static final String PREFS = "belnovel_ble";
    private static final String KEY_PASSIVE_PERIPHERALS = "passive_peripherals";

    /**
     * Null when none were ever saved.
     */
    static Set<BluetoothPeripheral> getPassivePeripherals() {
        Set<String> ids = prefs().getStringSet(KEY_PASSIVE_PERIPHERALS, null);
        if (ids == null) return null;
        HashSet<BluetoothPeripheral> peripherals = new HashSet<>();
        for (BluetoothPeripheral peripheral : BluetoothPeripheral.getSupportedPeripherals()) {
            if (ids.contains(String.valueOf(peripheral.getPeripheralID()))) peripherals.add(peripheral);
        }
        return peripherals;
    }

    /**
     * Null or empty stores an empty set.
     */
    static void setPassivePeripherals(Set<BluetoothPeripheral> peripherals) {
        Set<String> ids = new HashSet<>();
        if (peripherals != null) {
            for (BluetoothPeripheral peripheral : peripherals) ids.add(String.valueOf(peripheral.getPeripheralID()));
        }
        prefs().edit().putStringSet(KEY_PASSIVE_PERIPHERALS, ids).apply();
    }

    private static SharedPreferences prefs() {
        return BelnovelMobile.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
