package com.belnovel.mobile.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

/**
 * OCR fragment on the original camera API (before Lollipop): the default camera previews into the
 * texture view, and while no frame is being analysed each new preview frame is cropped to the
 * viewfinder and handed to the OCR thread.
 */
class BelnovelOCRFragmentOldCamera extends BelnovelOCRFragment {

    private static final String LOG_TAG = "BelnovelOCROldCamera";

    private Camera mCamera;

    @Override
    protected boolean bitmapSourceIsAvailable() {
        return mTextureView != null && mTextureView.isAvailable() && mCamera != null;
    }

    @Override
    protected void setUpCameraOutputs() {
        mPreviewWidth = PIXEL_WIDTH_PREFERRED;
        mPreviewHeight = PIXEL_HEIGHT_PREFERRED;
        mTextureView.setAspectRatio(mPreviewHeight, mPreviewWidth);
    }

    @Override
    protected void openCamera(SurfaceTexture tex) {
        if (tex == null || mCamera != null) return;
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (needFlash() && parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            mCamera.setParameters(parameters);
            mRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            mCamera.setDisplayOrientation(ORIENTATIONS.get(mRotation));
            mCamera.setPreviewTexture(tex);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cannot open camera", e);
            closeCamera();
        }
    }

    @Override
    protected void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Crops the current preview frame to the crop rect and scales it to the module's input size.
     * Must run on the UI thread.
     */
    @Override
    protected void getBitmap() {
        Bitmap frame = mTextureView.getBitmap();
        Rect crop = mCropRectInScreenPixels == null ? null : new Rect(mCropRectInScreenPixels);
        if (frame == null || crop == null || !crop.intersect(0, 0, frame.getWidth(), frame.getHeight())) return;
        Bitmap cropped = Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height());
        mPrimaryBitmap = Bitmap.createScaledBitmap(cropped, mPeripheralParams.inputImageWidth, mPeripheralParams.inputImageHeight, true);
    }

    /**
     * Analyses the current frame on the OCR thread.
     */
    @Override
    protected void loadBitmap() {
        getBitmap();
        if (mPrimaryBitmap != null && mOCRThreadPool != null) {
            mOCRThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            });
        }
    }

    @Override
    protected void handleForegroundSurfaceUpdate(SurfaceTexture surface) {
        if (mOCRThreadPool != null && mOCRWorkQueue.isEmpty() && mOCRThreadPool.getActiveCount() == 0 && bitmapSourceIsAvailable()) {
            loadBitmap();
        }
    }
}
