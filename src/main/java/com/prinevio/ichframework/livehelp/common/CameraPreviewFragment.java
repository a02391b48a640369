package com.prinevio.ichframework.livehelp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen camera preview behind the idle live help screen.
 */
public class CameraPreviewFragment extends CameraPreviewBase {

    private CameraView cameraView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraView(getActivity());
        setCameraView(cameraView);
        return cameraView;
    }

    /**
     * Releases the camera now (a call is about to use it) and keeps it released.
     */
    public void stopCameraPreview() {
        if (cameraView != null) {
            cameraView.onPause();
            setCameraView(null);
        }
    }
}
