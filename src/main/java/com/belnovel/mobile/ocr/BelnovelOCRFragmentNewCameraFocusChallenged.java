package com.belnovel.mobile.ocr;

import android.hardware.camera2.CaptureRequest;

/**
 * For phones whose continuous auto-focus cannot settle on a meter display (Galaxy S5): the
 * preview uses single auto-focus instead.
 */
class BelnovelOCRFragmentNewCameraFocusChallenged extends BelnovelOCRFragmentNewCamera {

    @Override
    protected int getFocusMode() {
        return CaptureRequest.CONTROL_AF_MODE_AUTO;
    }
}
