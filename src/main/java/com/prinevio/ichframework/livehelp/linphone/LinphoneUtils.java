package com.prinevio.ichframework.livehelp.linphone;

import org.linphone.core.LinphoneCall;

/**
 * String and call-state helpers for SIP addresses and Linphone calls.
 */
public class LinphoneUtils {

    /**
     * A SIP address carries a "sip:"/"sips:" scheme or a user@domain part; a plain number does not.
     */
    public static boolean isSipAddress(String numberOrAddress) {
        return numberOrAddress != null
                && (numberOrAddress.startsWith("sip:") || numberOrAddress.startsWith("sips:") || numberOrAddress.contains("@"));
    }

    /**
     * "sip:alice@example.org" gives "alice"; a string without scheme or domain is returned as is.
     */
    public static String getUsernameFromAddress(String address) {
        String user = address.replaceFirst("^sips?:", "");
        int at = user.indexOf('@');
        return at >= 0 ? user.substring(0, at) : user;
    }

    /**
     * True once the call has been answered: running, being updated or paused on either side.
     */
    public static boolean isCallEstablished(LinphoneCall call) {
        if (call == null) {
            return false;
        }
        LinphoneCall.State state = call.getState();
        return state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning
                || state == LinphoneCall.State.CallUpdating || state == LinphoneCall.State.CallUpdatedByRemote
                || state == LinphoneCall.State.Paused || state == LinphoneCall.State.Pausing
                || state == LinphoneCall.State.PausedByRemote;
    }
}
