package com.selbevan.vitals.tablet.ble;

/**
 * Defaults of the readings BluetoothLeService broadcasts.
 */
public class AppEventsConstants {

    /**
     * Unit of a weight reading that names none.
     */
    public static final String DEFAULT_WEIGHT_SCALE_UNITS = "kg";
}
