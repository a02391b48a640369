package com.prinevio.ichframework.livehelp.linphone;

/**
 * Call settings of the SIP stack (video, TURN/STUN), kept for the process lifetime; one shared
 * instance.
 */
public class LinphonePreferences {

    private static LinphonePreferences instance;

    private boolean videoEnabled = true;
    // Live help calls are video calls: a remote video proposal is taken on without asking.
    private boolean autoAcceptVideo = true;
    private boolean turnEnabled;
    private String stunServer;
    private String turnUsername;
    private String turnPassword;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return autoAcceptVideo;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    public void setTurnUsername(String turnUsername) {
        this.turnUsername = turnUsername;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }
}
