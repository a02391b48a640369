package org.restcomm.android.sdk.util;

/**
 * Stand-in for the Restcomm Android SDK's RCLogger (the SDK is served by no registry).
 * Purpose: the SDK's log settings; the stand-in writes no log file.
 */
public class RCLogger {
    private static String logFilePath;

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }
}
