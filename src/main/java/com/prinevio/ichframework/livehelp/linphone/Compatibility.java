package com.prinevio.ichframework.livehelp.linphone;

import android.content.Context;

/**
 * Builds the platform helpers the call screens use.
 */
public class Compatibility {

    public static CompatibilityScaleGestureDetector getScaleGestureDetector(Context context, CompatibilityScaleGestureListener listener) {
        CompatibilityScaleGestureDetector detector = new CompatibilityScaleGestureDetector(context);
        detector.setOnScaleListener(listener);
        return detector;
    }
}
