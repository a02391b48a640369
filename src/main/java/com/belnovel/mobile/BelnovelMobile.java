package com.belnovel.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the Belnovel SDK: holds the application context that the SDK works with. It must
 * be initialized once (from the application, or BluetoothService.onCreate) before any peripheral,
 * controller or error message is used.
 */
public class BelnovelMobile {

    private static final BelnovelMobile INSTANCE = new BelnovelMobile();

    private Context applicationContext;
    private final List<BelnovelMobileListener> listeners = new ArrayList<>();

    public interface BelnovelMobileListener {
        void onInitialized();
    }

    public static BelnovelMobile getInstance() {
        return INSTANCE;
    }

    /**
     * Null until {@link #initialize(Context)} has run.
     */
    public static Context getApplicationContext() {
        return INSTANCE.applicationContext;
    }

    /**
     * Keeps the application context and tells the listeners. Later calls only replace the context.
     */
    public void initialize(Context context) {
        List<BelnovelMobileListener> toNotify;
        synchronized (listeners) {
            boolean first = applicationContext == null;
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            toNotify = first ? new ArrayList<>(listeners) : new ArrayList<BelnovelMobileListener>();
        }
        for (BelnovelMobileListener listener : toNotify) {
            listener.onInitialized();
        }
    }

    /**
     * A listener added after initialization is called at once.
     */
    public void addListener(BelnovelMobileListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (applicationContext == null) return;
        }
        listener.onInitialized();
    }
}
