package com.urbanairship;

import android.util.Log;

/**
 * Stand-in for Urban Airship's Logger (the Airship SDK is served by no registry).
 * Purpose: the SDK's log, written to android.util.Log under the SDK's tag.
 */
public class Logger {
    public static void error(String message) {
        Log.e("UALib", message);
    }
}
