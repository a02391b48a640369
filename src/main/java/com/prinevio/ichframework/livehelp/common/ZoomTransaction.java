/*
 * Zooms a camera to a target level and reports progress through optional callbacks, which are set
 * with chained calls before go.
 */
package com.prinevio.ichframework.livehelp.common;

import android.hardware.Camera;

public final class ZoomTransaction implements Camera.OnZoomChangeListener {
    private Camera camera;
    private int level;
    private Runnable onComplete = null;
    private Camera.OnZoomChangeListener onChange = null;

    ZoomTransaction(Camera camera, int level) {
        this.camera = camera;
        this.level = level;
    }

    public ZoomTransaction onComplete(Runnable onc) {
        onComplete = onc;
        return this;
    }

    public ZoomTransaction onChange(Camera.OnZoomChangeListener onc) {
        onChange = onc;
        return this;
    }

    /**
     * With smooth zoom the camera reports progress to this object; otherwise the level is set at
     * once and a single stopped report is made.
     */
    public void go() {
        Camera.Parameters params = camera.getParameters();
        if (params.isSmoothZoomSupported()) {
            camera.setZoomChangeListener(this);
            camera.startSmoothZoom(level);
        } else {
            params.setZoom(level);
            camera.setParameters(params);
            onZoomChange(level, true, camera);
        }
    }

    /**
     * Only affects a smooth zoom that is in progress.
     */
    public void cancel() {
        camera.stopSmoothZoom();
    }

    @Override
    public void onZoomChange(int value, boolean stopped, Camera camera) {
        if (onChange != null)
            onChange.onZoomChange(value, stopped, camera);
        // onComplete runs after onChange, and only on the report that marks the zoom as stopped.
        if (stopped && (onComplete != null))
            onComplete.run();
    }
}
