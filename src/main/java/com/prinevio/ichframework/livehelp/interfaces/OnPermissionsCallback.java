package com.prinevio.ichframework.livehelp.interfaces;

/**
 * Callback while permission check is made
 */
public interface OnPermissionsCallback {

    /**
     * Called only when the requested permissions have been granted.
     */
    void onSuccess();

}
