package org.restcomm.android.sdk;

import java.util.HashMap;

/**
 * Stand-in for the Restcomm Android SDK's RCConnectionListener (the SDK is served by no registry).
 * Purpose: told how a call goes: connecting, connected, ended, digits sent, video and errors.
 */
public interface RCConnectionListener {
    void onConnecting(RCConnection connection);

    void onConnected(RCConnection connection, HashMap<String, String> customHeaders);

    void onDisconnected(RCConnection connection);

    void onCancelled(RCConnection connection);

    void onDeclined(RCConnection connection);

    void onDigitSent(RCConnection connection, int statusCode, String statusText);

    void onError(RCConnection connection, int errorCode, String errorText);

    void onLocalVideo(RCConnection connection);

    void onRemoteVideo(RCConnection connection);
}
