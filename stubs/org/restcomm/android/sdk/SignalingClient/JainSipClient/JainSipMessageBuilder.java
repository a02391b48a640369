package org.restcomm.android.sdk.SignalingClient.JainSipClient;

/**
 * Stand-in for the Restcomm Android SDK's JainSipMessageBuilder (the SDK is served by no registry).
 * Purpose: the SIP header and server settings the app sets before the device is bound; the
 * stand-in builds no SIP messages.
 */
public class JainSipMessageBuilder {
    public static String SESSION_HEADER_LABEL;
    public static String SESSION_HEADER_VALUE;
    public static String ENVIRONMENT_HEADER_LABEL;
    public static String ENVIRONMENT_HEADER_VALUE;
    public static String SRV_HOST;
    public static String SRV_IP;
    public static int SRV_PORT;
}
