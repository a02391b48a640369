package org.restcomm.android.sdk.util;

/**
 * Stand-in for the Restcomm Android SDK's RCException (the SDK is served by no registry).
 * Purpose: an SDK failure and its text.
 */
public class RCException extends Exception {
    public String errorText;

    public RCException(String errorText) {
        super(errorText);
        this.errorText = errorText;
    }
}
