package com.belnovel.mobile.ble;

import android.os.ParcelUuid;

/**
 * Bluetooth SIG UUIDs from their 16-bit codes.
 */
class CompatBluetoothUuid {

    /**
     * "2A35" gives 00002A35-0000-1000-8000-00805F9B34FB.
     */
    static ParcelUuid getParcelUUIDfrom16BitCode(String code) {
        return ParcelUuid.fromString("0000" + code + "-0000-1000-8000-00805F9B34FB");
    }
}
