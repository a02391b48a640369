package com.zendesk.sdk.support;

/**
 * Stand-in for the Zendesk Support SDK's ContactUsButtonVisibility (the SDK is served by no registry).
 * Purpose: where Help Center screens show the contact-us button; the app only uses OFF.
 */
public enum ContactUsButtonVisibility {
    OFF
}
