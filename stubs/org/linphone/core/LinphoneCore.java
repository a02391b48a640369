package org.linphone.core;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * Stand-in for the old Linphone SDK's LinphoneCore (liblinphone is served by no registry).
 * Purpose: the SIP/media engine. This core places and receives no calls and registers no proxy:
 * it has no calls, no conference and no proxy configs. The speaker and microphone flags and the
 * video device are kept; no media flows, so video windows, pictures, rotation and presence are
 * taken and dropped.
 */
public class LinphoneCore {

    /** Purpose: the registration state of a proxy config. */
    public enum RegistrationState {
        RegistrationProgress, RegistrationOk, RegistrationFailed
    }

    private boolean speakerEnabled;
    private boolean micMuted;
    private int videoDevice;

    public LinphoneCall[] getCalls() {
        return new LinphoneCall[0];
    }

    public int getCallsNb() {
        return getCalls().length;
    }

    public LinphoneCall getCurrentCall() {
        return null;
    }

    public boolean isInConference() {
        return false;
    }

    public int getConferenceSize() {
        return 0;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return null;
    }

    public void clearProxyConfigs() {
    }

    /** A copy of the call's current parameters; this core makes none of its own, as it places no calls. */
    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return call == null ? null : call.getCurrentParamsCopy();
    }

    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        return -1;
    }

    public void acceptCallUpdate(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        throw new LinphoneCoreException("No call to update");
    }

    public void terminateCall(LinphoneCall call) {
    }

    public void terminateAllCalls() {
    }

    public void terminateConference() {
    }

    public void pauseAllCalls() {
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void muteMic(boolean mute) {
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableVideo(boolean enableCapture, boolean enableDisplay) {
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(int id) {
        videoDevice = id;
    }

    /** Selects the static picture device, listed after the cameras, and returns its id. */
    public int setStaticPictureDevice() {
        videoDevice = AndroidCameraConfiguration.retrieveCameras().length;
        return videoDevice;
    }

    public void setStaticPicture(String path) {
    }

    public void setVideoWindow(Object window) {
    }

    public void setPreviewWindow(Object window) {
    }

    public void setDeviceRotation(int rotation) {
    }

    public void setPresenceInfo(int minutesAway, String alternativeContact, OnlineStatus status) {
    }
}
