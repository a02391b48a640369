package com.urbanairship.util;

/**
 * Stand-in for Urban Airship's UAStringUtil (the Airship SDK is served by no registry).
 * Purpose: string helpers.
 */
public class UAStringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
