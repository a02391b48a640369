package com.belnovel.mobile.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.view.Surface;

import java.util.Collections;

/**
 * OCR fragment on the camera2 API (Lollipop and later): the back camera previews into the texture
 * view, and while no frame is being analysed each new preview frame is cropped to the viewfinder
 * and handed to the OCR thread.
 */
class BelnovelOCRFragmentNewCamera extends BelnovelOCRFragment {

    private static final String LOG_TAG = "BelnovelOCRNewCamera";

    private String mCameraId;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private Object mOpenToken;

    /**
     * The auto-focus mode of the preview.
     */
    protected int getFocusMode() {
        return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
    }

    @Override
    protected boolean bitmapSourceIsAvailable() {
        return mTextureView != null && mTextureView.isAvailable() && mCaptureSession != null;
    }

    @Override
    protected void setUpCameraOutputs() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(LOG_TAG, "No camera list", e);
        }
        mPreviewWidth = PIXEL_WIDTH_PREFERRED;
        mPreviewHeight = PIXEL_HEIGHT_PREFERRED;
        mTextureView.setAspectRatio(mPreviewHeight, mPreviewWidth);
    }

    @Override
    protected void openCamera(final SurfaceTexture tex) {
        if (tex == null || mCameraId == null || mCameraDevice != null) return;
        final Object token = new Object();
        mOpenToken = token;
        try {
            CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            manager.openCamera(mCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    if (mOpenToken != token) {
                        camera.close();
                        return;
                    }
                    mCameraDevice = camera;
                    startPreview(camera, tex);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    mCameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(LOG_TAG, "Camera error " + error);
                    camera.close();
                    mCameraDevice = null;
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(LOG_TAG, "Cannot open camera", e);
        }
    }

    private void startPreview(CameraDevice camera, SurfaceTexture tex) {
        try {
            tex.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
            Surface surface = new Surface(tex);
            final CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            request.set(CaptureRequest.CONTROL_AF_MODE, getFocusMode());
            if (needFlash()) {
                request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mCaptureSession = session;
                    try {
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(LOG_TAG, "Cannot start preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(LOG_TAG, "Preview session failed");
                }
            }, null);
        } catch (CameraAccessException e) {
            Log.e(LOG_TAG, "Cannot start preview", e);
        }
    }

    @Override
    protected void closeCamera() {
        mOpenToken = null;
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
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
