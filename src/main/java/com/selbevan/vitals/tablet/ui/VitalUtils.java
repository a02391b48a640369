/*
 * Holds the integer codes for vital types and classifies device names by case-insensitive
 * substring match against three model identifiers.
 */
package com.selbevan.vitals.tablet.ui;

import com.prinevio.ichframework.Utills.Utility;

public class VitalUtils extends Utility{
    /**
     * These codes are the switch cases in RemeasureDialog.show and are compared with the parsed
     * type column in VitalsValuesAll.
     */
    public static final int TYPE_HEART_RATE = 0;
    public static final int TYPE_OXYGEN = 1;
    public static final int TYPE_TEMPERATURE = 2;
    public static final int TYPE_WEIGHT = 3;
    public static final int TYPE_BLOOD_PRESSURE = 4;
    public static final int TYPE_BLOOD_SUGAR = 5;
    public static final int TYPE_OTHERS = 6;

    public static final String NONIN_IDENTIFIER ="nonin";
    public static final String AND_BP_IDENTIFIER = "a&d_ua-651ble";
    public static final String AND_WEIGHT_IDENTIFIER = "a&d_uc-352ble";

    /**
     * Lowercases the name and matches any of the three identifiers anywhere in it; for example,
     * "MyNONIN_1" becomes "mynonin_1", which contains the first one. A null name throws
     * NullPointerException.
     */
    public static boolean isVitalDevice(String deviceName) {
        String devName = deviceName.toLowerCase();
        if(devName.contains(NONIN_IDENTIFIER) || devName.contains(AND_BP_IDENTIFIER) ||
                devName.contains(AND_WEIGHT_IDENTIFIER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The identifiers are already lowercase, so lowering only the input is enough to make each
     * single-identifier check below case-insensitive.
     */
    public static boolean isNoninDevice(String deviceName) {
        String devName = deviceName.toLowerCase();
        return devName.contains(NONIN_IDENTIFIER);
    }

    public static boolean isBPDevice(String deviceName) {
        String devName = deviceName.toLowerCase();
        return devName.contains(AND_BP_IDENTIFIER);
    }

    public static boolean isWeightDevice(String deviceName) {
        String devName = deviceName.toLowerCase();
        return devName.contains(AND_WEIGHT_IDENTIFIER);
    }
}
