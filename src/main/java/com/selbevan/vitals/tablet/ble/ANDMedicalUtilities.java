package com.selbevan.vitals.tablet.ble;

/**
 * Tells the supported devices apart by their advertised name.
 */
public class ANDMedicalUtilities {

    /**
     * A&amp;D devices of the 1101 series, which take the Current Time Service instead of a Date
     * Time write and connect without bonding.
     */
    public static boolean is1101BleDevice(String deviceName) {
        return deviceName != null && deviceName.contains("1101");
    }

    public static boolean isNoninDevice(String deviceName) {
        return deviceName != null && deviceName.toLowerCase().contains("nonin");
    }
}
