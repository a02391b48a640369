package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneCallParams (liblinphone is served by no registry).
 * Purpose: the media parameters of a call.
 */
public interface LinphoneCallParams {
    boolean getVideoEnabled();

    void setVideoEnabled(boolean enabled);

    boolean isLowBandwidthEnabled();

    String getSessionName();

    VideoSize getSentVideoSize();

    VideoSize getReceivedVideoSize();

    PayloadType getUsedAudioCodec();

    PayloadType getUsedVideoCodec();
}
