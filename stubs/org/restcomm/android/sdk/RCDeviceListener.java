package org.restcomm.android.sdk;

/**
 * Stand-in for the Restcomm Android SDK's RCDeviceListener (the SDK is served by no registry).
 * Purpose: told of the device's initialisation, connectivity, release, messages and errors.
 */
public interface RCDeviceListener {

    /** Purpose: how the device reaches the network; None is offline. */
    enum RCConnectivityStatus {
        RCConnectivityStatusNone, RCConnectivityStatusWiFi, RCConnectivityStatusCellular, RCConnectivityStatusEthernet
    }

    void onInitialized(RCDevice device, RCConnectivityStatus connectivityStatus, int statusCode, String statusText);

    void onReconfigured(RCDevice device, RCConnectivityStatus connectivityStatus, int statusCode, String statusText);

    void onReleased(RCDevice device, int statusCode, String statusText);

    void onError(RCDevice device, int statusCode, String statusText);

    void onConnectivityUpdate(RCDevice device, RCConnectivityStatus connectivityStatus);

    void onMessageSent(RCDevice device, int statusCode, String statusText, String jobId);
}
