package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Live camera preview. The camera is opened in onResume and released in onPause; which camera is
 * asked of the hosting activity when it is a CameraHostProvider.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surface;
    private Camera camera;
    private boolean surfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        if (camera != null) {
            return;
        }
        Context context = getContext();
        int id = context instanceof CameraHostProvider ? ((CameraHostProvider) context).getCameraHost().getCameraId() : 0;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e("CameraView", "Camera " + id + " cannot be opened: " + e.getMessage());
            return;
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surface.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraView", "Preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
