package com.prinevio.ichframework.livehelp.common;

/**
 * Implemented by activities that host a CameraView; the view asks them for its CameraHost.
 */
public interface CameraHostProvider {
    CameraHost getCameraHost();
}
