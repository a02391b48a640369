package com.prinevio.ichframework.livehelp.linphone;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Small floating window over other screens during a video call: the remote video with the self
 * view in its corner. Start it with "video_call_ui_running" true to show the remote video.
 */
public class VideoPreviewHeadService extends Service {

    private static VideoPreviewHeadService instance;

    public SurfaceView mRemoteView;
    public SurfaceView mSelfView;
    private FrameLayout head;
    private WindowManager windowManager;

    public static VideoPreviewHeadService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        head = new FrameLayout(this);
        mRemoteView = new SurfaceView(this);
        mSelfView = new SurfaceView(this);
        mSelfView.setZOrderMediaOverlay(true);
        head.addView(mRemoteView, new FrameLayout.LayoutParams(size, size));
        head.addView(mSelfView, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.BOTTOM | Gravity.END));
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(head, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("video_call_ui_running", false)) {
            mRemoteView.setVisibility(View.VISIBLE);
        }
        return START_NOT_STICKY;
    }

    public void hideSmallRemoteView() {
        mRemoteView.setVisibility(View.INVISIBLE);
    }

    /**
     * The floating window steps aside while the picture picker is open.
     */
    public void setIsPictureSelectionOpen(boolean open) {
        head.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    public int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onDestroy() {
        instance = null;
        windowManager.removeView(head);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
