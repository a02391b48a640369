/*
 * Holds the string keys shared by code that puts extras into an Intent and code that reads them
 * back out, so both sides use one spelling. The class has no state or behavior beyond these
 * constant values.
 */
package com.selbevan.vitals.belnovel.utils;

/**
 * Intent constants for passing records, peripherals and listener through an Intent.
 */
public class IntentKey {
    public static final String PERIPHERAL_LIST = "peripheral_list";

    public static final String PAST_PERIPHERAL_LIST = "past_peripheral_list";

    public static final String PERIPHERAL = "peripheral";

    public static final String PERIPHERAL_TYPE = "peripheral_type";

    public static final String PERIPHERAL_IMAGE = "image";

    public static final String LISTENER = "listener";

    public static final String RECORD = "record";

    public static final String IS_PAIRING = "isPairing";

    public static final String IS_FROM_GUIDED_DASHBOARD = "fromGuidedDashboard";
}
