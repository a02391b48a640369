package com.prinevio.ichframework.livehelp.interfaces;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Marker for listeners registered with LinphoneManager; each nested interface is one kind of SIP
 * event.
 */
public interface LinphoneSimpleListener {

    interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
        void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
    }

    interface LinphoneOnCallEncryptionChangedListener extends LinphoneSimpleListener {
        void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken);
    }

    interface LinphoneOnRegistrationStateChangedListener extends LinphoneSimpleListener {
        void onRegistrationStateChanged(LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message);
    }
}
