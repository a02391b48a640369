package com.belnovel.mobile.ble;

import com.polidea.rxandroidble.RxBleDevice;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers for the Welch Allyn protocol, whose times count seconds from 2010-01-01 00:00 UTC.
 */
class BaseWelchAllynController {

    private static final byte COMMAND_SET_TIME = 0x02;
    private static final long EPOCH_2010_MS;

    static {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2010, Calendar.JANUARY, 1);
        EPOCH_2010_MS = calendar.getTimeInMillis();
    }

    static Date getDateFrom2010Offset(BigDecimal seconds) {
        return new Date(EPOCH_2010_MS + seconds.longValue() * 1000);
    }

    /**
     * The set-time command: 0x02, then the seconds since 2010 as UINT32, little endian.
     */
    static byte[] getTimeOffset() {
        long seconds = (System.currentTimeMillis() - EPOCH_2010_MS) / 1000;
        return new byte[]{COMMAND_SET_TIME, (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    /**
     * The password the device gave when it was paired, or null if it was not paired in this
     * session.
     */
    static byte[] getPasswordFromSessionData(BluetoothPeripheral peripheral, RxBleDevice device) {
        Map<String, Object> data = peripheral.getSessionData(device.getMacAddress());
        return data == null ? null : (byte[]) data.get("password");
    }
}
