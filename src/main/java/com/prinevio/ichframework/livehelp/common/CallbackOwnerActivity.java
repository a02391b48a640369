package com.prinevio.ichframework.livehelp.common;

/**
 * Lets a call button hand control back to the screen that owns it once a call is placed.
 */
public interface CallbackOwnerActivity {
    void performCallbackOwnerActivity();
}
