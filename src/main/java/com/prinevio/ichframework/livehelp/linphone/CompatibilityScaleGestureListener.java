package com.prinevio.ichframework.livehelp.linphone;

/**
 * Small interface for internal compatibility
 */
public interface CompatibilityScaleGestureListener {

    /**
     * Return true when the scale event was handled.
     */
    public boolean onScale(CompatibilityScaleGestureDetector detector);

}
