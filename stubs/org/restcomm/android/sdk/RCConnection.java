package org.restcomm.android.sdk;

import android.content.Intent;

import org.restcomm.android.sdk.MediaClient.util.IceServerFetcher;
import org.restcomm.android.sdk.util.PercentFrameLayout;

import java.util.HashMap;

/**
 * Stand-in for the Restcomm Android SDK's RCConnection (the SDK is served by no registry).
 * Purpose: one call of an RCDevice. It goes connecting, connected, disconnected as it is used and
 * tells its listener each step; no signalling or media flows, so nothing is heard or seen.
 */
public class RCConnection {

    /** Purpose: what media a side of the call sends. */
    public enum ConnectionMediaType {
        UNDEFINED, AUDIO, AUDIO_VIDEO
    }

    /** Purpose: preferred audio codec. */
    public enum AudioCodec {
        AUDIO_CODEC_DEFAULT, AUDIO_CODEC_OPUS, AUDIO_CODEC_ISAC
    }

    /** Purpose: preferred video codec. */
    public enum VideoCodec {
        VIDEO_CODEC_DEFAULT, VIDEO_CODEC_VP8, VIDEO_CODEC_VP9, VIDEO_CODEC_H264
    }

    /** Purpose: preferred video resolution. */
    public enum VideoResolution {
        RESOLUTION_DEFAULT, RESOLUTION_QQVGA_160x120, RESOLUTION_QCIF_176x144, RESOLUTION_QVGA_320x240,
        RESOLUTION_CIF_352x288, RESOLUTION_nHD_640x360, RESOLUTION_VGA_640x480, RESOLUTION_SVGA_800x600,
        RESOLUTION_HD_1280x720, RESOLUTION_UXGA_1600x1200, RESOLUTION_FHD_1920x1080, RESOLUTION_UHD_3840x2160
    }

    /** Purpose: preferred video frame rate. */
    public enum VideoFrameRate {
        FPS_DEFAULT, FPS_15, FPS_30
    }

    /** Purpose: asked to fetch the TURN servers for the call; answers through the events. */
    public interface TurnStarter {
        void start(IceServerFetcher.IceServerFetcherEvents events);
    }

    private enum State { CONNECTING, CONNECTED, DISCONNECTED }

    public TurnStarter turnStarter;

    private final RCDevice device;
    private final boolean incoming;
    private final String peer;
    private final ConnectionMediaType mediaType;
    private RCConnectionListener listener;
    private State state = State.CONNECTING;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean pstnOrAudioOnly;

    RCConnection(RCDevice device, HashMap<String, Object> parameters, RCConnectionListener listener) {
        this.device = device;
        this.incoming = false;
        this.peer = (String) parameters.get("username");
        this.mediaType = Boolean.TRUE.equals(parameters.get("video-enabled")) ? ConnectionMediaType.AUDIO_VIDEO : ConnectionMediaType.AUDIO;
        this.listener = listener;
    }

    RCConnection(RCDevice device, String peer, boolean video) {
        this.device = device;
        this.incoming = true;
        this.peer = peer;
        this.mediaType = video ? ConnectionMediaType.AUDIO_VIDEO : ConnectionMediaType.AUDIO;
    }

    /** Starts the outgoing call: onConnecting, then onConnected. */
    void open() {
        device.post(() -> {
            if (state != State.CONNECTING) return;
            if (listener != null) listener.onConnecting(this);
            state = State.CONNECTED;
            if (listener != null) listener.onConnected(this, new HashMap<String, String>());
        });
    }

    public void setConnectionListener(RCConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isIncoming() {
        return incoming;
    }

    /** The other side's address as dialled. */
    public String getPeer() {
        return peer;
    }

    public ConnectionMediaType getLocalMediaType() {
        return mediaType;
    }

    /** The other side answers with the media it was offered. */
    public ConnectionMediaType getRemoteMediaType() {
        return state == State.CONNECTED ? mediaType : ConnectionMediaType.UNDEFINED;
    }

    public void isPSTNOrAudioOnly(boolean pstnOrAudioOnly) {
        this.pstnOrAudioOnly = pstnOrAudioOnly;
    }

    /** Answers an incoming call. */
    public void accept(HashMap<String, Object> parameters) {
        if (!incoming || state != State.CONNECTING) return;
        state = State.CONNECTED;
        device.connectionAccepted(this);
        device.post(() -> {
            if (listener != null) listener.onConnected(this, new HashMap<String, String>());
        });
    }

    /** Turns down an incoming call. */
    public void reject() {
        if (incoming && state == State.CONNECTING) end();
    }

    public void disconnect() {
        if (state != State.DISCONNECTED) end();
    }

    public void disconnectWithoutStats() {
        disconnect();
    }

    private void end() {
        state = State.DISCONNECTED;
        device.connectionEnded(this);
        device.post(() -> {
            if (listener != null) listener.onDisconnected(this);
        });
    }

    /** DTMF digits go out on a connected call. */
    public void sendDigits(String digits) {
        if (state != State.CONNECTED) return;
        device.post(() -> {
            if (listener != null) listener.onDigitSent(this, 0, "Success");
        });
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setVideoMuted(boolean muted) {
        videoMuted = muted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    /** No video flows, so there is nothing to move to the new views. */
    public void reattachVideo(PercentFrameLayout localVideo, PercentFrameLayout remoteVideo) {
    }

    /** No media flows, so there is no camera to switch. */
    public void switchCamera() {
    }

    /** No media flows, so the screen is not sent. */
    public void startScreenSharing(Intent mediaProjectionPermissionResultData) {
    }

    public void stopScreenSharing() {
    }
}
