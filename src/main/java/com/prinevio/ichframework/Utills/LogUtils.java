package com.prinevio.ichframework.Utills;

import android.util.Log;

/**
 * Purpose: app-wide logging that writes to logcat only while Constants.isLogsAllowed is set
 * (the application sets it from BuildConfig.LOG).
 */
public class LogUtils {

    public static void LOGD(String tag, Object message) {
        if (Constants.isLogsAllowed) Log.d(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message) {
        if (Constants.isLogsAllowed) Log.e(tag, String.valueOf(message));
    }

    public static void LOGI(String tag, String message) {
        if (Constants.isLogsAllowed) Log.i(tag, String.valueOf(message));
    }
}
