package com.prinevio.ichframework.livehelp.common;

import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

/**
 * Default camera choice for live help: the front camera (the user sees themself), else the first
 * camera.
 */
public class SimpleCameraHost implements CameraHost {

    public SimpleCameraHost(FragmentActivity activity) {
    }

    @Override
    public int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
