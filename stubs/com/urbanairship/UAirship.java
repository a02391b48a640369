package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

/**
 * Stand-in for Urban Airship's UAirship (the Airship SDK is served by no registry).
 * Purpose: the process-wide Airship instance made by takeOff, holding the push manager and the
 * named user. Nothing is sent to or received from a push server.
 */
public class UAirship {

    /** Purpose: told once takeOff has made the shared instance. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;

    private final Application application;
    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();

    private UAirship(Application application) {
        this.application = application;
    }

    public static synchronized void takeOff(Application application, OnReadyCallback readyCallback) {
        if (sharedAirship == null) {
            sharedAirship = new UAirship(application);
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    /** Like the SDK, refuses to hand out an instance before takeOff. */
    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
