package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneCall (liblinphone is served by no registry).
 * Purpose: a call of the core. The stand-in core places no calls, so nothing implements it.
 */
public interface LinphoneCall {

    /** Purpose: the states a call goes through. */
    enum State {
        IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, PausedByRemote, CallUpdatedByRemote, CallUpdating, Error, CallEnd, CallReleased
    }

    State getState();

    Reason getReason();

    CallDirection getDirection();

    LinphoneAddress getRemoteAddress();

    String getRemoteUserAgent();

    int getDuration();

    float getCurrentQuality();

    boolean cameraEnabled();

    LinphoneCallLog getCallLog();

    LinphoneCallParams getCurrentParams();

    LinphoneCallParams getCurrentParamsCopy();

    LinphoneCallParams getRemoteParams();

    LinphoneCallStats getAudioStats();

    LinphoneCallStats getVideoStats();

    void zoomVideo(float factor, float cx, float cy);
}
