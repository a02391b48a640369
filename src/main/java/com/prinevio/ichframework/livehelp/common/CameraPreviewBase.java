package com.prinevio.ichframework.livehelp.common;

import androidx.fragment.app.DialogFragment;

/**
 * Base for fragments showing a CameraView: the camera follows the fragment's resume and pause.
 */
public class CameraPreviewBase extends DialogFragment {

    private CameraView cameraView;

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.onPause();
        }
        super.onPause();
    }
}
