package com.prinevio.ichframework.livehelp.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Re-negotiates the running call after a local media change (e.g. a camera switch).
 */
public class CallManager {

    private static CallManager instance;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * Sends an update for the current call with its present parameters; does nothing without a
     * core or a call.
     */
    public void updateCall() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc != null ? lc.getCurrentCall() : null;
        if (call != null) {
            lc.updateCall(call, null);
        }
    }
}
