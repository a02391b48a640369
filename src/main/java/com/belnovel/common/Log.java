package com.belnovel.common;

import java.util.Arrays;

/**
 * SDK logger over android.util.Log with one tag; an instance made with false logs nothing but
 * errors.
 */
public class Log {

    private static final String TAG = "Belnovel";
    private final boolean enabled;

    public Log(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(String msg) {
        if (enabled) android.util.Log.d(TAG, msg);
    }

    public void d(byte[] bytes) {
        if (enabled) android.util.Log.d(TAG, Arrays.toString(bytes));
    }

    public void i(String msg) {
        if (enabled) android.util.Log.i(TAG, msg);
    }

    public void w(String msg) {
        if (enabled) android.util.Log.w(TAG, msg);
    }

    public void e(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public void e(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }

    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
