/*
 * Shows a call's remote and local video and lets the user replace the outgoing camera with
 * pictures. onCreateView hands the two SurfaceViews to an AndroidVideoWindowImpl, which passes
 * them to the Linphone core as its render and preview windows. onResume attaches that window to
 * the core, onPause detaches it and onDestroy releases it. Sharing runs from shareUnshareImages to
 * the picture picker, then onActivityResult, then SendImageInVideo, which swaps the remote video
 * for a ViewPager of the pictures. While isSharingImage is set, each layout pass of the sharing
 * layout is snapshotted, scaled to the call's sent video size, saved as a JPEG and set as the
 * core's static picture before the call is updated. Pinches on the remote video zoom it through
 * zoomVideo, and the scroll and double-tap handlers use the same zoom factor and center.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.livehelp.common.CustomGallery;
import com.prinevio.ichframework.livehelp.linphone.CallManager;
import com.prinevio.ichframework.livehelp.linphone.Compatibility;
import com.prinevio.ichframework.livehelp.linphone.CompatibilityScaleGestureDetector;
import com.prinevio.ichframework.livehelp.linphone.CompatibilityScaleGestureListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneUtils;
import com.prinevio.ichframework.livehelp.linphone.VideoPreviewHeadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.OnlineStatus;
import org.linphone.core.VideoSize;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * The fragment is its own gesture, double-tap and scale listener, so onScale, onScroll and
 * onDoubleTap all share the zoom fields below.
 */
public class VideoCallFragment extends Fragment implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, CompatibilityScaleGestureListener {
    public static final String TA = VideoCallFragment.class.getSimpleName();
    /**
     * Remote video surface. It is replaced by the surface AndroidVideoWindowImpl reports as ready
     * and is cast to GLSurfaceView in onResume and onPause, so the layout must supply one or those
     * casts throw ClassCastException.
     */
    SurfaceView mVideoView;
    /**
     * Local preview surface, likewise replaced by the surface that the window wrapper reports
     * ready; fixZOrder keeps it drawn above the remote video.
     */
    SurfaceView mCaptureView;
    /**
     * Links both surfaces to the core. It is set as the core's video window in onResume, cleared
     * in onPause, and released and nulled in onDestroy; it is also the lock object for those
     * setVideoWindow calls.
     */
    private AndroidVideoWindowImpl androidVideoWindowImpl;
    private GestureDetector mGestureDetector;
    /**
     * A factor of 1 means no zoom; onScale keeps the value between 0.1 and the larger of the two
     * aspect limits.
     */
    private float mZoomFactor = 1.f;
    /**
     * Zoom center as fractions from 0 to 1 of the frame. onScroll keeps it in that range and
     * resetZoom puts it at 0.5; until then both are 0.
     */
    private float mZoomCenterX, mZoomCenterY;
    private CompatibilityScaleGestureDetector mScaleDetector;
    private View view;

    public ArrayList<CustomGallery> getImagesToShare() {
        return imagesToShare;
    }

    /**
     * Only stores the list; the caller must then call SendImageInVideo, as onActivityResult does,
     * for the pictures to be shown and sent.
     */
    public void setImagesToShare(ArrayList<CustomGallery> imagesToShare) {
        this.imagesToShare = imagesToShare;
    }

    /**
     * Pictures currently offered for sharing, null when none. The pager adapter reads it by
     * position, and turnOffVideo replaces it with a single placeholder entry.
     */
    private ArrayList<CustomGallery> imagesToShare;
    /**
     * Built in onCreateView and used for every pager image; an empty or failing URI shows the
     * camera-off drawable instead.
     */
    private DisplayImageOptions options;
    private LinearLayout videoSharingLayout;
    private ViewPager pager;
    /**
     * True while pictures replace the camera. It gates the layout-driven snapshot, the unsharing
     * done in onStop and the branch taken by shareUnshareImages.
     */
    public boolean isSharingImage = false;
    /**
     * Request code for the picker started from the activity; onActivityResult acts only on this
     * code.
     */
    public static final int IMG_PICK = 200;
    /**
     * Set in onCreateView and cleared in onPause, so onResume changes the floating preview views
     * only after the fragment has been paused at least once.
     */
    private boolean isJustCreated = false;
    private DetailOnPageChangeListener pageListner = null;
    /**
     * Path of the single JPEG that snapshots of the sharing layout are written to; it is static
     * and rebuilt in each onCreateView, so each saveBitmap overwrites the same file.
     */
    public static String sharedCatcheImage;
    private Runnable imageCapturingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("VideoCallFragment", "onCreateView called");
        // When the floating preview service exists and a call is active, its small remote view is
        // hidden because this fragment now shows the remote video.
        if (VideoPreviewHeadService.getInstance() != null) {
            LinphoneCore mLc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (mLc != null && mLc.getCurrentCall() != null) {
                LogUtils.LOGD("VideoCallFragment", "onCreateView calling VideoPreviewHeadService with video_call_bring_selfview = true");
                VideoPreviewHeadService.getInstance().hideSmallRemoteView();
            }
        }
        view = inflater.inflate(R.layout.live_help_video, container, false);
        // Marks a fresh view so the next onResume skips the floating-view visibility logic until
        // onPause clears the flag.
        isJustCreated = true;
        UpdateSharingImageStatus();
        sharedCatcheImage = getActivity().getExternalFilesDir(null) + File.separator + "shared_image_catche.jpg";
        mVideoView = (SurfaceView) view.findViewById(R.id.videoSurface);
        // Pinches on the remote video reach onScale through the scale detector made in onResume.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false until onResume has created the scale detector, so touches before
                // then are not consumed.
                return mScaleDetector != null && mScaleDetector.onTouchEvent(event);
            }
        });
        mCaptureView = (SurfaceView) view.findViewById(R.id.videoCaptureSurface);

        // Push-buffer type lets the camera feed write straight into the preview surface, which
        // older Android versions required for camera previews.
        mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The listener receives the surfaces once they are ready and hands them to the core, the
        // preview SurfaceView as the preview window and the wrapper as the video window. The
        // destroy callbacks do nothing; onPause detaches the window instead.
        androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView, new AndroidVideoWindowImpl.VideoWindowListener() {
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
                mCaptureView = sv;
                LinphoneManager.getLc().setPreviewWindow(mCaptureView);
            }

            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            }

            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
                mVideoView = sv;
                LinphoneManager.getLc().setVideoWindow(vw);
            }

            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            }
        });

        Log.d("VideoPreview", "VideoCallFragment->createView called()))");

        // Run after the wrapper is built so the preview surface draws over the remote one rather
        // than being hidden behind it.
        fixZOrder(mVideoView, mCaptureView);

        // When the view is rebuilt while sharing is on with a non-empty list, the shared pictures
        // are put back on screen.
        if (imagesToShare != null && imagesToShare.size() > 0 && isSharingImage)
            SendImageInVideo();

        // EXACTLY with ARGB_8888 decodes each picture at full color, scaled to its view, and fades
        // it in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.live_help_camera_turned_off)
                .showImageOnFail(R.drawable.live_help_camera_turned_off)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        pager = (ViewPager) view.findViewById(R.id.livehelp_pic_view_pager);
        videoSharingLayout = (LinearLayout) view.findViewById(R.id.livehelp_video_sharing_layout);
        // Fires on every global layout pass. While sharing, each pass snapshots the layout and
        // sends it as the outgoing picture, so the peer receives what the pager currently shows.
        videoSharingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isSharingImage)
                    captureViewCatcheAndShare();
            }
        });

        Bundle extras = this.getArguments();
        // An updateCallToVideoCall argument set to true calls shareUnshareImages immediately,
        // which opens the picture picker when sharing is not already on.
        if (extras != null) {
            boolean updateCallToVideoCall = extras.getBoolean("updateCallToVideoCall");
            if (updateCallToVideoCall) {
                shareUnshareImages();
            }
        }
        return view;
    }

    // Keeps the remote video below and the preview surface on top of it.
    private void fixZOrder(SurfaceView video, SurfaceView preview) {
        video.setZOrderOnTop(false);
        preview.setZOrderOnTop(true);
        preview.setZOrderMediaOverlay(true);
    }

    public void switchCamera() {
        try {
            int videoDeviceId = LinphoneManager.getLc().getVideoDevice();
            // Cycles to the next camera index and wraps to 0 after the last one; with 2 cameras,
            // device 1 becomes (1+1)%2 = 0. With no camera the modulo divides by zero, and the
            // resulting ArithmeticException is caught and logged.
            videoDeviceId = (videoDeviceId + 1) % AndroidCameraConfiguration.retrieveCameras().length;
            LinphoneManager.getLc().setVideoDevice(videoDeviceId);

            // Updating the call makes the core reopen capture on the newly selected device.
            CallManager.getInstance().updateCall();
            LinphoneManager.getLc().setStaticPicture("file:///storage/sdcard0/Pictures/paperMe/12.jpeg");
        } catch (ArithmeticException ae) {
            org.linphone.mediastream.Log.e("Cannot swtich camera : no camera");
        }
    }

    private void treatVideoButton() {
        // Mirrors the video state onto the call screen's toggle, where selected means video is
        // off; nothing happens when that screen does not exist.
        if (InCallFragment.isInstanciated()) {
            if (LinphoneManager.getInstance().isVideoTurnedON()) {
                InCallFragment.instance().video_on_off.setSelected(false);
            } else {
                InCallFragment.instance().video_on_off.setSelected(true);
            }
        }
    }

    @Override
    public void onResume() {
        // Presence is set to on-the-phone on every resume; onDestroy sets it back to online only
        // when no call remains.
        refreshStatus(OnlineStatus.OnThePhone);
        super.onResume();

        if (mVideoView != null) {
            ((GLSurfaceView) mVideoView).onResume();
        }

        treatVideoButton();

        if (androidVideoWindowImpl != null) {
            // Re-attaches the wrapper so rendering continues into this fragment's surfaces after a
            // pause.
            synchronized (androidVideoWindowImpl) {
                LinphoneManager.getLc().setVideoWindow(androidVideoWindowImpl);
                Log.d("VideoPreview", "VideoCallFragment->onResume(), setVideoWindow(androidVideoWindowImpl))");
            }
        }

        // Both detectors are rebuilt on each resume, and onDestroy tears down only the last pair.
        mGestureDetector = new GestureDetector(getActivity(), this);
        mScaleDetector = Compatibility.getScaleGestureDetector(getActivity(), this);

        // The share button stays enabled in both states; its icon and whether the camera switcher
        // is visible show which mode is active.
        if (InCallFragment.isInstanciated()) {
            if (isSharingImage) {
                InCallFragment.instance().hideCameraSwitcher();
                InCallFragment.instance().mShareIV.setEnabled(true);
                InCallFragment.instance().mShareIV.setImageResource(R.drawable.live_help_share_pic_disable);
            } else {
                InCallFragment.instance().displayCameraSwitcher();
                InCallFragment.instance().mShareIV.setEnabled(true);
                InCallFragment.instance().mShareIV.setImageResource(R.drawable.live_help_screen_share_btn);
            }
        }

        // Only after a pause and with at least one call: the floating service's remote view is
        // hidden, and its self view is shown unless sharing is enabled on the call screen.
        if (!isJustCreated) {
            if (LinphoneManager.isInstanciated()){
                VideoPreviewHeadService tempVideoService = VideoPreviewHeadService.getInstance();
                if((tempVideoService != null) && (LinphoneManager.getLc().getCalls().length > 0)) {
                    tempVideoService.mRemoteView.setVisibility(View.INVISIBLE);
                    if (InCallFragment.instance() != null && InCallFragment.instance().mIsShareEnabled)
                        VideoPreviewHeadService.getInstance().mSelfView.setVisibility(View.INVISIBLE);
                    else
                        VideoPreviewHeadService.getInstance().mSelfView.setVisibility(View.VISIBLE);
                }
            }
        }

        LogUtils.LOGD("VideoCallFragment", "onResume called");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtils.LOGD("VideoCallFragment", "onConfigurationChanged called.");
    }

    @Override
    public void onPause() {
        // Cleared first so the next onResume treats the fragment as returning rather than newly
        // created.
        isJustCreated = false;
        if (androidVideoWindowImpl != null) {
            // Detaches the video window under the same lock used to attach it in onResume.
            synchronized (androidVideoWindowImpl) {
                LinphoneManager.getLc().setVideoWindow(null);
                Log.d("VideoPreview", "VideoCallFragment->onPause(), LinphoneManager.getLc().setVideoWindow(null)");
            }
        }

        if (mVideoView != null) {
            ((GLSurfaceView) mVideoView).onPause();
        }

        super.onPause();

        if (LinphoneManager.isInstanciated()) {
            LinphoneCore mLc = LinphoneManager.getLc();
            int callCount = mLc.getCalls().length;
        }

        LogUtils.LOGD("VideoCallFragment", "onPause called");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("VideoCallFragment", "onStop called");
        // Leaving the screen while sharing ends the share through the sharing branch of
        // shareUnshareImages. It then sets mIsShareEnabled and toggles the camera switcher on the
        // call screen, so that screen still records that sharing was on.
        if (isSharingImage) {
            shareUnshareImages();
            if (InCallFragment.instance() != null) {
                InCallFragment.instance().mIsShareEnabled = true;
                InCallFragment.instance().toggleCamSwitcherOnSharing();
            }
        }
    }

    @Override
    public boolean onScale(CompatibilityScaleGestureDetector detector) {
        // Scale factors multiply across callbacks; pinches of 1.5 and then 2 give 3 before
        // clamping.
        mZoomFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        float limitH = (float) mVideoView.getHeight() / (mVideoView.getWidth() * 3 / 4);
        float limitW = (float) mVideoView.getWidth() / (mVideoView.getHeight() * 3 / 4);
        // For a 1080x1920 view the integer parts give 1080*3/4 = 810 and 1920*3/4 = 1440, so
        // limitH = 1920/810 ≈ 2.37 and limitW = 1080/1440 = 0.75. The factor is therefore held
        // between 0.1 and 2.37.
        mZoomFactor = Math.max(0.1f, Math.min(mZoomFactor, Math.max(limitH, limitW)));

        // Zoom is applied only when there is a current call; otherwise the method returns false
        // and the gesture is not consumed.
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call != null) {
            call.zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
            return true;
        }
        return false;
    }

    /**
     * Called when a motion event occurs on the screen (on the mVideoView {@link SurfaceView}
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Panning applies only on an established call that is zoomed in. Each callback moves the
        // center by a fixed 0.01 whatever the distance, so 10 callbacks move it from 0.5 to 0.6. A
        // positive distanceX raises the X center and a negative distanceY raises the Y center.
        if (LinphoneUtils.isCallEstablished(LinphoneManager.getLc().getCurrentCall())) {
            if (mZoomFactor > 1.f) {
                // Move the zoom center in small steps
                if (distanceX > 0 && mZoomCenterX < 1) {
                    mZoomCenterX += 0.01;
                } else if (distanceX < 0 && mZoomCenterX > 0) {
                    mZoomCenterX -= 0.01;
                }
                if (distanceY < 0 && mZoomCenterY < 1) {
                    mZoomCenterY += 0.01;
                } else if (distanceY > 0 && mZoomCenterY > 0) {
                    mZoomCenterY -= 0.01;
                }

                // Clamps back into 0 to 1, since a 0.01 step taken from just inside a bound can
                // cross it.
                if (mZoomCenterX > 1) mZoomCenterX = 1;
                if (mZoomCenterX < 0) mZoomCenterX = 0;
                if (mZoomCenterY > 1) mZoomCenterY = 1;
                if (mZoomCenterY < 0) mZoomCenterY = 0;

                LinphoneManager.getLc().getCurrentCall().zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Does nothing without an established call; otherwise it toggles between no zoom and the
        // largest factor onScale allows.
        if (!LinphoneUtils.isCallEstablished(LinphoneManager.getLc().getCurrentCall())) {
            return false;
        }

        // An exact float compare works because the initializer and resetZoom set exactly 1. Any
        // factor changed by a pinch takes the reset branch, and zooming in keeps the current
        // center.
        if (mZoomFactor == 1) {
            // zoom on tap
            float limitH = (float) mVideoView.getHeight() / (mVideoView.getWidth() * 3 / 4);
            float limitW = (float) mVideoView.getWidth() / (mVideoView.getHeight() * 3 / 4);
            mZoomFactor = Math.max(limitH, limitW);
        } else {
            resetZoom();
        }

        LinphoneManager.getLc().getCurrentCall().zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
        return true;
    }

    private void resetZoom() {
        // Back to no zoom with the center at the middle of the frame.
        mZoomFactor = 1;
        mZoomCenterX = 0.5f;
        mZoomCenterY = 0.5f;
    }

    // Unused GestureDetector methods
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event lets GestureDetector go on to report scroll and
        // double-tap for the same gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Presence returns to online only when no calls remain, so destroying this view during
        // another call leaves it at on-the-phone.
        if (LinphoneManager.getLc().getCallsNb() == 0) refreshStatus(OnlineStatus.Online);

        // The wrapper is released and the detectors dropped before super.onDestroy; onPause has
        // already detached the window from the core.
        if (androidVideoWindowImpl != null) {
            androidVideoWindowImpl.release();
            androidVideoWindowImpl = null;
        }
        if (mGestureDetector != null) {
            mGestureDetector.setOnDoubleTapListener(null);
            mGestureDetector = null;
        }
        if (mScaleDetector != null) {
            mScaleDetector.destroy();
            mScaleDetector = null;
        }

        super.onDestroy();

        Log.d("VideoCallFragment", "onDestroy called");
    }

    public static byte[] getNv21fromJpeg(int frameWidth, int frameHeight, Bitmap image) {
        // Converts at the bitmap's own width and height and recycles it, so callers must not use
        // the bitmap afterwards.
        byte[] NV21 = getNV21(image.getWidth(), image.getHeight(), image);
        image.recycle();
        return NV21;
    }

    /**
     * Reads every pixel as an ARGB int and encodes it into width*height*3/2 bytes; a 4x2 image
     * gives 8 luma bytes plus 4 chroma bytes, 12 in all. Returns null if reading the pixels
     * throws, and recycles the bitmap on success.
     */
    public static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {

        int[] argb = new int[inputWidth * inputHeight];

        try {
            scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }

    /**
     * Writes all Y bytes first, then one V,U pair per 2x2 block starting at offset width*height,
     * which is the NV21 layout. Alpha is dropped. yuv420sp must hold at least width*height*3/2
     * bytes and argb width*height ints.
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0, uvIndex = frameSize;
        int R, G, B, Y, U, V; // Rgb model
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // For pure white (255,255,255): Y = ((220*255+128)>>8)+16 = (56228>>8)+16 = 219+16
                // = 235. The U and V weights each sum to 0, so both come out as (128>>8)+128 =
                // 128.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                // ---Y---
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // ---Cr and Cb Pixels---
                if (j % 2 == 0 && index % 2 == 0) {
                    // V is written before U, which is what makes this NV21 rather than NV12. For a
                    // 4x2 image, pixels 0 and 2 of row 0 each write a pair, filling bytes 8 to 11,
                    // and row 1 writes none.
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }
    }

    /**
     * Toggles sharing. When sharing is on, it restores the camera and updates the call if video is
     * on, or sends the no-video placeholder through turnOffVideo if it is off; then it resets the
     * share button, drops the list and brings the remote surface back. When sharing is off, it
     * starts the picker through the activity, so onActivityResult here runs only if the activity
     * forwards the result.
     */
    public void shareUnshareImages() {
        if (isSharingImage) {
            isSharingImage = false;
            if (LinphoneManager.getInstance().isVideoTurnedON()) {
                LinphoneManager manager = LinphoneManager.getInstance();
                if (manager != null) {
                    manager.resetCameraFromPreferences();
                }

                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null) {
                    LinphoneCall call = lc.getCurrentCall();
                    if (call != null) {
                        // With null params the call is updated with its current settings, so the
                        // core picks up the camera restored from preferences.
                        lc.updateCall(call, null);
                    }
                }

                InCallFragment.instance().displayCameraSwitcher();
            } else {
                turnOffVideo();
                InCallFragment.instance().video_on_off.setPressed(false);
            }
            UpdateSharingImageStatus();

            if (InCallFragment.isInstanciated()) {
                InCallFragment.instance().mShareIV.setEnabled(true);
                InCallFragment.instance().mShareIV.setImageResource(R.drawable.live_help_screen_share_btn);
            }
            imagesToShare = null;
            pager.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
        } else {
            // Tells the floating preview service that a picker is open; onActivityResult clears it
            // whatever the result.
            if (VideoPreviewHeadService.getInstance() != null)
                VideoPreviewHeadService.getInstance().setIsPictureSelectionOpen(true);
            Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
            getActivity().startActivityForResult(intent, IMG_PICK);
        }
    }

    public void UpdateSharingImageStatus() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        // Cleared before the result is checked, so a cancelled picker clears it too.
        if (VideoPreviewHeadService.getInstance() != null)
            VideoPreviewHeadService.getInstance().setIsPictureSelectionOpen(false);
        // A cancelled or empty result clears mIsShareEnabled and leaves sharing as it was.
        if (resultCode == Activity.RESULT_CANCELED || dataIntent == null) {
            InCallFragment.instance().mIsShareEnabled = false;
            return;
        }
        switch (requestCode) {

            case (IMG_PICK): {
                // Picked file paths arrive in the all_path extra; an absent or empty array leaves
                // sharing unchanged.
                String[] imagesPath = dataIntent.getStringArrayExtra("all_path");
                if (imagesPath != null && imagesPath.length > 0) {
                    ArrayList<CustomGallery> allFilePath = new ArrayList<CustomGallery>();
                    List<String> stringImages = new ArrayList<String>();
                    for (String s : imagesPath) {
                        CustomGallery image = new CustomGallery();
                        image.sdcardPath = s;
                        stringImages.add(s);
                        allFilePath.add(image);
                    }
                    // The stored comma-joined history grows with each pick, new paths first and
                    // duplicates kept: a stored "a,b" plus a new c becomes "c,a,b". A stored value
                    // of length 1 or less is ignored.
                    String tempSavedImagePaths = MyCommunityUtils.getFromSharedPref(getActivity(), "shared_images_during_call_key");
                    if (tempSavedImagePaths != null && tempSavedImagePaths.length() > 1) {
                        List<String> stringFromPreviousSession = Arrays.asList(TextUtils.split(tempSavedImagePaths, ","));
                        if (stringFromPreviousSession != null) {
                            stringImages.addAll(stringFromPreviousSession);
                        }
                    }

                    MyCommunityUtils.saveToSharedPref(getActivity(), "shared_images_during_call_key", TextUtils.join(",", stringImages));

                    // Only the newly picked pictures are shown and sent; the stored list is
                    // history alone.
                    setImagesToShare(allFilePath);
                    SendImageInVideo();
                }
                break;
            }
        }

    }

    /**
     * The Runnable is run directly, so this executes on the caller's thread. An index past the end
     * or a missing file does nothing; otherwise the file becomes the core's static picture and the
     * call is updated so the peer receives it.
     */
    private void sharePicture(final int pos) {
        if (pos < imagesToShare.size()) {
            Runnable imageCapturingThread = new Runnable() {
                @Override
                public void run() {
                    String fileToShare = imagesToShare.get(pos).sdcardPath;
                    File imgFile = new File(fileToShare);
                    if (imgFile.exists()) {
                        LogUtils.LOGD("VideoCallFragment", "fileToShare: " + fileToShare);
                        LinphoneManager.getLc().setStaticPicture(fileToShare);

                        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                        if (lc != null) {
                            LinphoneCall call = lc.getCurrentCall();
                            if (call != null) {
                                lc.updateCall(call, null);
                            }
                        }
                        int capturingDevId = LinphoneManager.getLc().getVideoDevice();
                        LogUtils.LOGD("VideoCallFragment", "getVideoDevice() returned = " + capturingDevId);
                    }
                }
            };
            imageCapturingThread.run();
        }
    }

    /**
     * One page per entry of imagesToShare, read live on each call. The touch fields (matrix, mode,
     * points) belong to the adapter rather than to a page, so every page shares one transform.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list means zero pages.
            if (imagesToShare != null)
                return imagesToShare.size();
            return 0;
        }

        /**
         * matrix holds the current transform, and savedMatrix holds the transform at the start of
         * a pinch; each move rebuilds from savedMatrix so the scale does not compound from one
         * move to the next.
         */
        Matrix matrix = new Matrix();
        Matrix savedMatrix = new Matrix();

        // We can be in one of these 3 states
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * NONE, DRAG or ZOOM; only ZOOM leads to any change on moves.
         */
        int mode = NONE;

        // Remember some things for zooming
        PointF start = new PointF();
        PointF mid = new PointF();
        /**
         * Finger distance when the second finger touched; the pinch scale is measured against it.
         */
        float oldDist = 1f;
        float[] lastEvent;
        float startRotation;

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.investor_item_pager_image, view, false);

            ImageView viewPhoto = (ImageView) imageLayout.findViewById(R.id.multitouch_sharing_image);
            viewPhoto.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    // make the image scalable as a matrix
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    float scale;

                    // Masking strips the pointer index bits, so the down and up of any extra
                    // finger match the POINTER cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:   // first finger down only
                            start.set(event.getX(), event.getY());
                            mode = DRAG;
                            break;
                        case MotionEvent.ACTION_UP: // first finger lifted
                            mode = NONE;
                            break;
                        case MotionEvent.ACTION_POINTER_UP: // second finger lifted
                            mode = NONE;
                            view.setImageMatrix(matrix);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down
                            // A pinch starts only when the fingers are more than 10 px apart;
                            // closer than that the mode stays DRAG and moves are ignored. The
                            // rotation baseline is recorded either way.
                            oldDist = spacing(event);
                            if (oldDist > 10f) {
                                savedMatrix.set(matrix);
                                midPoint(mid, event);
                                mode = ZOOM;
                            }

                            lastEvent = new float[4];
                            lastEvent[0] = event.getX(0);
                            lastEvent[1] = event.getX(1);
                            lastEvent[2] = event.getY(0);
                            lastEvent[3] = event.getY(1);
                            startRotation = rotation(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Single-finger moves are left unconsumed.
                            if (mode == DRAG) {
                                // dragging is not handled here
                                return false;
                            } else if (mode == ZOOM && event.getPointerCount() == 2) {
                                // pinch zooming
                                float newDist = spacing(event);
                                matrix.set(savedMatrix);
                                // Scaling applies only while the fingers are more than 100 px
                                // apart; an oldDist of 200 and a newDist of 300 scale by 1.5
                                // around the pinch midpoint.
                                if (newDist > 100f) {
                                    scale = newDist / oldDist; // setting the scaling of the
                                    // matrix...if scale > 1 means
                                    // zoom in...if scale < 1 means
                                    // zoom out
                                    matrix.postScale(scale, scale, mid.x, mid.y);
                                    view.setImageMatrix(matrix);
                                }

                                if (lastEvent != null) {
                                    // Adds the angle change since the pinch began, turning around
                                    // the view center; lastEvent is set on each second-finger
                                    // down, so this runs on every pinch move.
                                    float r = rotation(event) - startRotation;
                                    matrix.postRotate(r, view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                    view.setImageMatrix(matrix);
                                }
                            }
                            break;
                    }
                    // Returning true keeps the rest of the gesture coming to this view.
                    return true;
                }
            });

            // Pictures are loaded from local paths through a file URI.
            String fileUri = "file://" + imagesToShare.get(position).sdcardPath;
            org.linphone.mediastream.Log.i("file", "file " + fileUri);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            imageLoader.displayImage(fileUri, viewPhoto, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // The failure type is turned into text that is only logged; the options above
                    // supply the fallback image.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    LogUtils.LOGD("ContentSharing", "onLoadingFailed: " + message);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtils.LOGD("ContentSharing", "onLoadingComplete");

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // Each new page is inserted as the container's first child, and the page view itself
            // is returned as the key that isViewFromObject compares.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept across pager recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /** Determine the space between the first two fingers */
        private float spacing(MotionEvent event) {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            // Euclidean distance between the first two pointers; fingers at (0,0) and (30,40) give
            // 50.
            return (float) Math.sqrt(x * x + y * y);
        }

        /** Calculate the mid point of the first two fingers */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /** Calculate the degree to be rotated by. */
        private float rotation(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            // Angle of the vector between the fingers; a delta of (0,10) gives 90 degrees, so
            // turning the fingers from horizontal to vertical adds 90 degrees of rotation.
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }
    }

    public void SendImageInVideo() {
        // Does nothing for a null or empty list. Otherwise it installs a new adapter and page
        // listener, sets isSharingImage so layout passes start snapshotting, switches the share
        // icon, hides the camera switcher and swaps the remote surface for the pager.
        if (imagesToShare != null && imagesToShare.size() > 0) {
            int ret = 0;
            LogUtils.LOGD("VideoCallFragment", "setStaticPictureDevice returned: " + ret);
            pager.setAdapter(new ImagePagerAdapter());
            pageListner = new DetailOnPageChangeListener();
            pager.setOnPageChangeListener(pageListner);

            //update image sharing status
            isSharingImage = true;
            UpdateSharingImageStatus();
            InCallFragment.instance().mShareIV.setEnabled(true);
            InCallFragment.instance().mShareIV.setImageResource(R.drawable.live_help_share_pic_disable);
            if (InCallFragment.isInstanciated()) {
                InCallFragment.instance().hideCameraSwitcher();
            }
            // Changing views to or from GONE requests a layout, which fires the global layout
            // listener and sends the first snapshot.
            pager.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            videoSharingLayout.invalidate();
        }
    }

    /**
     * Replaces the list with one entry for the manager's no-video placeholder and sends it as the
     * static picture through sharePicture(0). isSharingImage is left as it was, so the pager is
     * not shown.
     */
    public void turnOffVideo() {
        CustomGallery videOffImage = new CustomGallery();
        videOffImage.sdcardPath = LinphoneManager.getInstance().getNoVideoPlaceHolderImagePath();

        imagesToShare = new ArrayList<CustomGallery>();
        imagesToShare.add(videOffImage);

        if (imagesToShare != null && imagesToShare.size() > 0) {
            int ret = 0;
            LogUtils.LOGD("VideoCallFragment", "setStaticPictureDevice returned: " + ret);
            if (InCallFragment.isInstanciated()) {
                InCallFragment.instance().hideCameraSwitcher();
            }

            sharePicture(0);
        }
    }

    /**
     * Restores the camera chosen in preferences and updates the call so it is used, then shows the
     * camera switcher and drops the picture list.
     */
    public void turnVideoOn() {
        LinphoneManager manager = LinphoneManager.getInstance();
        if (manager != null) {
            manager.resetCameraFromPreferences();
        }

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            LinphoneCall call = lc.getCurrentCall();
            if (call != null) {
                lc.updateCall(call, null);
            }
        }

        InCallFragment.instance().displayCameraSwitcher();

        imagesToShare = null;
    }

    /**
     * Fits the bitmap inside boundX by boundY keeping its aspect ratio, then draws it onto a black
     * canvas of exactly that size; a bound of 0 or less falls back to the bitmap's own size. A
     * 1080x1920 snapshot into 640x480 gives ratios 0.593 and 0.25, and the smaller one, 0.25,
     * yields 270x480.
     */
    private Bitmap scaleImage(Bitmap bitmap, float boundX, float boundY) {
        float newHeight = boundY;
        float newWidth = boundX;

        if (boundX <= 0) newWidth = bitmap.getWidth();
        if (boundY <= 0) newHeight = bitmap.getHeight();

        float scaleWidth = newWidth / bitmap.getWidth();
        float scaleHeight = newHeight / bitmap.getHeight();
        // The smaller ratio is used so both sides fit inside the bounds.
        if (scaleWidth > scaleHeight) {
            newWidth = bitmap.getWidth() * scaleHeight;
            newHeight = bitmap.getHeight() * scaleHeight;
        } else {
            newWidth = bitmap.getWidth() * scaleWidth;
            newHeight = bitmap.getHeight() * scaleWidth;
        }

        Bitmap fittedImage = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
        int orientation;
        // Orientation comes from the activity when attached, then from the floating service, and
        // otherwise defaults to portrait.
        if (getActivity() != null) {
            orientation = getActivity().getResources().getConfiguration().orientation;
        } else if (VideoPreviewHeadService.getInstance() != null) {
            orientation = VideoPreviewHeadService.getInstance().getCurrentOrientation();
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        float resultWidth = boundX;
        float resultHeight = boundY;
        if (resultWidth <= 0) resultWidth = bitmap.getWidth();
        if (resultHeight <= 0) resultHeight = bitmap.getHeight();
        Bitmap finalImage;
        float startLeft = 0f;
        float startTop = 0f;
        // Center the fitted image horizontally in portrait, vertically otherwise
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Continuing the example in portrait, the left offset is 640/2 - 270/2 = 320 - 135 =
            // 185 and the top stays 0. Landscape offsets vertically instead and leaves left at 0.
            startLeft = (int) (resultWidth / 2 - fittedImage.getWidth() / 2);
        } else {
            startTop = (int) (resultHeight / 2 - fittedImage.getHeight() / 2);
        }

        finalImage = Bitmap.createBitmap((int) resultWidth, (int) resultHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalImage);
        // Black fills the bars left around the fitted image.
        canvas.drawRGB(0, 0, 0);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(fittedImage, startLeft, startTop, paint);
        return finalImage;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the single shared path, creating parent
     * directories and deleting any earlier file first. Any exception returns null; a false result
     * from compress is only logged and the file is still returned.
     */
    public File saveBitmap(Bitmap bitmap) {
        File bitmapFile = null;
        try {
            bitmapFile = new File(sharedCatcheImage);
            File parentFile = bitmapFile.getParentFile();
            if (parentFile != null)
                parentFile.mkdirs();
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }

            boolean result = false;
            FileOutputStream fOut = new FileOutputStream(bitmapFile);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            LogUtils.LOGD("ContentSharing", "Bitmap saved: " + result);
        } catch (Exception e) {
            bitmapFile = null;
            LogUtils.LOGE("ContentSharing", e.getMessage());
        }
        return bitmapFile;
    }

    /**
     * Records the last selected page index, which stays 0 until a page is selected.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        public final int getCurrentPage() {
            Log.i("Pager", "getCurrentPage + " + currentPage);
            return currentPage;
        }

    }

    /**
     * Renders the sharing layout through its drawing cache and copies it to a mutable bitmap. Only
     * with a current call and its params, the copy is scaled to the sent video size and saved.
     * Returns null when the cache can't be built, there is no call, or saving fails.
     */
    private File takeScreenshotOfSharingView() {

        videoSharingLayout.clearFocus();
        videoSharingLayout.setPressed(false);

        //We need to freeze the drawing during the screenshot of the root view
        boolean willNotCache = videoSharingLayout.willNotCacheDrawing();
        // The cache must be enabled for buildDrawingCache to produce a bitmap; the original
        // setting is restored afterwards.
        videoSharingLayout.setWillNotCacheDrawing(false);
        File imgFile = null;

        // Reset the drawing cache background color to fully transparent  for the duration of this operation
        int color = videoSharingLayout.getDrawingCacheBackgroundColor();
        videoSharingLayout.setDrawingCacheBackgroundColor(0);

        // A nonzero background color means any existing cache was drawn with it, so the cache is
        // destroyed and rebuilt transparent.
        if (color != 0) {
            videoSharingLayout.destroyDrawingCache();
        }
        videoSharingLayout.buildDrawingCache();
        Bitmap cacheBitmap = videoSharingLayout.getDrawingCache();
        if (cacheBitmap == null) {
            org.linphone.mediastream.Log.e("ContentSharing", "failed getViewBitmap(" + videoSharingLayout + ")");
            return null;
        } else {
            // Copied because the cache bitmap belongs to the view and is destroyed below.
            Bitmap viewBitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);
            if (viewBitmap != null) {
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null && lc.getCurrentCall() != null) {
                    LinphoneCallParams params = lc.getCurrentCall().getCurrentParamsCopy();
                    if (params != null) {
                        // The sent video size, such as 640x480, sets the snapshot's dimensions so
                        // the picture matches what the call sends.
                        VideoSize vsize = params.getSentVideoSize();
                        Bitmap tempBitmap = scaleImage(viewBitmap, vsize.width, vsize.height);
                        imgFile = saveBitmap(tempBitmap);
                        tempBitmap.recycle();
                    }
                }
                viewBitmap.recycle();
                viewBitmap = null;
            }
        }

        videoSharingLayout.destroyDrawingCache();
        videoSharingLayout.setWillNotCacheDrawing(willNotCache);
        videoSharingLayout.setDrawingCacheBackgroundColor(color);
        return imgFile;
    }

    /**
     * Same flow as takeScreenshotOfSharingView, but it reads whatever drawing cache exists without
     * building it or changing any cache settings, so it returns null when no cache is present.
     */
    private File takeScreenshotOfSharingView_old() {
        Bitmap cacheBitmap = videoSharingLayout.getDrawingCache();
        File imgFile = null;

        if (cacheBitmap != null) {
            Bitmap viewBitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);
            if (viewBitmap != null) {
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null && lc.getCurrentCall() != null) {
                    LinphoneCallParams params = lc.getCurrentCall().getCurrentParamsCopy();
                    if (params != null) {
                        VideoSize vsize = params.getSentVideoSize();
                        Bitmap tempBitmap = scaleImage(viewBitmap, vsize.width, vsize.height);
                        imgFile = saveBitmap(tempBitmap);
                        tempBitmap.recycle();
                    }
                }
                viewBitmap.recycle();
                viewBitmap = null;
            }
        }

        return imgFile;
    }

    private void captureViewCatcheAndShare() {
        LogUtils.LOGD("ContentSharing", "captureViewCatcheAndShare called");

        // Run directly, so on the layout listener's thread: it snapshots the layout, sets the file
        // as the static picture and updates the call so the peer sees it.
        Runnable imageCapturingThread = new Runnable() {
            @Override
            public void run() {
                File imgFile = takeScreenshotOfSharingView();
                if (imgFile != null) {
                    if (imgFile.exists()) {
                        String fileToShare = imgFile.getAbsolutePath();
                        LogUtils.LOGD("ContentSharing", "fileToShare: " + fileToShare);
                        LinphoneManager.getLc().setStaticPicture(fileToShare);

                        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                        if (lc != null) {
                            LinphoneCall call = lc.getCurrentCall();
                            if (call != null) {
                                lc.updateCall(call, null);
                            }
                        }
                        int capturingDevId = LinphoneManager.getLc().getVideoDevice();
                        LogUtils.LOGD("ContentSharing", "getVideoDevice() returned = " + capturingDevId);
                    }
                }else
                {
                    LogUtils.LOGD("ContentSharing", "imageFile == null");
                }
            }
        };
        imageCapturingThread.run();
    }

    /**
     * Publishes the given presence status through the core, only while the manager exists.
     */
    private void refreshStatus(OnlineStatus status) {
        if (LinphoneManager.isInstanciated()) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            lc.setPresenceInfo(0, "", status);
        }
    }

    /**
     * Rotation index 0 from getRotation() is sent to the core as 270; any other index is sent
     * as its angle in degrees. The call is updated only when its camera and video are both on, so the new
     * rotation takes effect.
     */
    public void SetOrientation()
    {
        int rotation;

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int orientation = display.getRotation();
            org.linphone.mediastream.Log.i("rotation", "rotation 1 " + orientation);
            // For example, a getRotation() of 1 becomes 90 and 3 becomes 270, the same value sent
            // for 0.
            if (orientation == 0)
                rotation = 270;
            else
                rotation = orientation * 90;
            org.linphone.mediastream.Log.i("rotation", "rotation 2 " + rotation);
            lc.setDeviceRotation(rotation);
            LinphoneCall currentCall = lc.getCurrentCall();
            if (currentCall != null && currentCall.cameraEnabled() && currentCall.getCurrentParamsCopy().getVideoEnabled()) {
                lc.updateCall(currentCall, null);
            }
        }
    }
}
