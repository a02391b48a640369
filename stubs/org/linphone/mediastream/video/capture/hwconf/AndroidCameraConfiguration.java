package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

/**
 * Stand-in for the old Linphone SDK's AndroidCameraConfiguration (liblinphone is served by no
 * registry). Purpose: lists the device's cameras, as the platform reports them.
 */
public class AndroidCameraConfiguration {

    /** Purpose: one camera: its id and whether it faces the user. */
    public static class AndroidCamera {
        public final int id;
        public final boolean frontFacing;

        AndroidCamera(int id, boolean frontFacing) {
            this.id = id;
            this.frontFacing = frontFacing;
        }
    }

    public static AndroidCamera[] retrieveCameras() {
        AndroidCamera[] cameras = new AndroidCamera[Camera.getNumberOfCameras()];
        for (int id = 0; id < cameras.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            cameras[id] = new AndroidCamera(id, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return cameras;
    }
}
