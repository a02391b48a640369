package com.prinevio.ichframework.livehelp.common;

/**
 * Tells a CameraView which camera to show.
 */
public interface CameraHost {
    int getCameraId();
}
