/*
 * Runs the in-call screen for the current Linphone call as an overlay window that lasts as long as
 * the service does. onCreate inflates one layout, binds its child views, picks an audio or video
 * presentation from the current call and adds the root view to the WindowManager; onDestroy
 * removes it and resets camera, sharing and conference state. Call events arrive through
 * onCallStateChanged, which switches between the audio view, the video surfaces and a treatment
 * view, posting most view changes to mHandler. minimizeWindow swaps between a full-screen overlay
 * and a small draggable square, and the static instance lets other components reach the running
 * service.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.SelectConfParticipantsFragmentActivity;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.linphone.CallManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphonePreferences;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.livehelp.phone.LiveHelpFragment;

import java.util.ArrayList;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.Reason;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

public class InCallService extends Service implements android.view.View.OnClickListener,ShareImageSelectionTrigerActivity.OnImageSelectionListener {

    private LayoutInflater mInflater;

    /**
     * Window parameters of the overlay root. minimizeWindow replaces the object rather than
     * editing it, and the drag handler edits x and y of whichever object is current.
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Binds the two SurfaceViews to the Linphone core. It is created lazily in initVideoView and
     * set back to null by releaseVideoWindow, so the next switch to video builds a new one.
     */
    private AndroidVideoWindowImpl androidVideoWindowImpl = null;
    /**
     * Holds the last minimizeWindow argument; the touch handlers read
     * inCallTopBarView.isMinimized() rather than this field.
     */
    private boolean isMinimized = false;
    /**
     * Handler bound to the thread that constructs the service, which for a service is the main
     * thread; callbacks post their view changes through it.
     */
    private Handler mHandler = new Handler();
    private WindowManager mWindowManager;
    /**
     * Set in onCreate before the overlay is built and cleared at the very start of onDestroy.
     */
    private static InCallService instance; // this the service instance we check
    // condition with null

    private boolean isDoctorApp = false;

    /**
     * Remote user name from the start intent's "recordedUserName" extra. Each start with extras
     * overwrites it, with null when the key is absent, and remoteRecordedUserTerminated clears it.
     */
    private String recordedUserName=null;
    /* soft key */
    private CallControlsView.CallContollsClickListener mCallContollsClickListener = new CallControlsView.CallContollsClickListener() {
        @Override
        public boolean onMicClicked() {
            return false;
        }

        @Override
        public void onShareImageClicked() {
            // Switches to video only while content sharing is off; the change is posted so the
            // views are touched on the handler's thread.
            if (!LinphoneManager.getInstance().isContentSharingON()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showVideoCallViews( true);
                        initVideoView();
                    }
                });
            }
        }

        @Override
        public void onDialerClicked() {
            toggleInCallNumpad();
        }

        @Override
        public void onCallHangup() {
            // Hang-up only stops the service; onDestroy then does the teardown and removes the
            // overlay.
            stopSelf();
        }

        @Override
        public void onCallQualityClicked() {
            toggleStatsView();
        }

        @Override
        public void onStopSharingClicked() {
        }

        @Override
        public boolean onVideoOnOffClicked() {


           return false;
        }
    };
    private AudioCallView mAudioCallView;
    private CallControlsView mCallContollsView;
    private SurfaceView mRemoteVideoView;
    private InCallTopBarView inCallTopBarView;
    private SurfaceView mCaptureView;

    private ImageSharingView mImageSharingView;
    private CallTreatmentView mCallTreatmentView;
    /**
     * Edge length in pixels of the minimized square window. initCommonResrouces recomputes it as
     * half the shorter screen side, so 250 holds only until onCreate runs.
     */
    private int sizeXY=250;
    private ConferenceParticipantsIncallLayout mConfPartisIncallLayout;
    private Numpad mNumpad;
    private StatsView mStatsView;

    public InCallTopBarView getInCallTopBarView() {
        return inCallTopBarView;
    }

    /**
     * Returns null whenever the service is not running, so callers must check the result.
     */
    public static InCallService getInstance() {
        return instance;
    }
    /**
     * Root of the inflated incall_layout. Every child view is looked up from it, and it is the
     * single view added to and removed from the WindowManager.
     */
    private View mView;
    private WindowManager.LayoutParams selfLayoutParams;


    /**
     * Left menu container, handed to the call controls view so that view can show and hide it.
     */
    private View phoneCallControlsLeftMenu;

    @Override
    public void onCreate() {

        // Removes the fragment's camera preview before this screen's own video surfaces are
        // created; onDestroy loads it back.
        synchronized (this) {
            if (LiveHelpFragment.instance != null) {
                LiveHelpFragment.instance.removeCameraPreviewFragment();
            }
        }

        super.onCreate();

        // Either preference flag enables the conference-related controls checked later; the
        // non-short-circuit | evaluates both calls.
        isDoctorApp = AppSharedPref.isDoctorApp(this) | AppSharedPref.isHCPApp(this);

        instance = this;
        mWindowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because its only container is the overlay window added in
        // initCallingWindow.
        mView = mInflater.inflate(R.layout.incall_layout, null);
        mView.setOnClickListener(this);



        // Order matters: initVideoResources sets mCallContollsView, which initCommonResrouces uses
        // for setLeftMenuView, and initCallingWindow needs every view found before it picks the
        // call layout and attaches touch listeners.
        initVideoResources();

        initAudioResources();

        initCommonResrouces();

        initCallingWindow();

    }
    public String getRecordedCallRemoteUserNameIfAny(){
        return recordedUserName;
    }

    public void remoteRecordedUserTerminated(){
        recordedUserName=null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //updateCallLayout
        //recordedUserName
        if(intent!=null){
             Bundle extras=intent.getExtras();
             if(extras!=null){
                 // The extra is optional, and getBoolean gives false when the key is missing. When
                 // it is true, initCallViewType picks audio or video again for the current call.
                 boolean value=extras.getBoolean("updateCallLayout");
                 recordedUserName=extras.getString("recordedUserName");
                 if(value){
                    initCallViewType();
                 }

             }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initCallingWindow() {
        initCallViewType();


        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays, while older versions
        // use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Full-screen, translucent and not focusable, so key events and input focus stay with the
        // window behind the overlay.
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        // Adding the view shows it over other apps; releaseVideoViewIfNeeded removes it in
        // onDestroy.
        mWindowManager.addView(mView, mLayoutParams);

        // Drags the whole overlay, but only while minimized. In full-screen mode, returning false
        // lets the touch go on to the child views and the click listener.
        mView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX, initialY;
            private float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!inCallTopBarView.isMinimized()){
                    return false;
                }

                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        // Records the window position and the finger position at touch-down, so
                        // each move is applied as an offset from both.
                        initialX = mLayoutParams.x;
                        initialY = mLayoutParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;//go upper
                        // Example: with the window at x=400 and the finger pressed at rawX=500,
                        // moving to rawX=450 gives x = 400 + (450 - 500) = 350, so the window
                        // moves 50 px left.
                        mLayoutParams.x = initialX
                                + (int) (event.getRawX() - initialTouchX);
                        mLayoutParams.y = initialY
                                + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(mView, mLayoutParams);
                        return true;
                }
                return false;
            }
        });

        // Drags the self-preview inside the full-screen layout, only while not minimized. dX and
        // dY keep the offset between the view's corner and the finger, so the view does not jump
        // under the finger.
        mCaptureView.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(inCallTopBarView.isMinimized()){
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        // A zero duration turns the animation into an immediate move to the finger
                        // position plus the stored offset.
                        view.animate().x(event.getRawX() + dX)
                                .y(event.getRawY() + dY).setDuration(0).start();
                        return true;
                }
                return false;

            }

        });
    }

    /**
     * Chooses the first screen. Outgoing calls get the audio view, and so do calls whose remote
     * params lack video; only incoming video calls go straight to the video surfaces. With no
     * current call the audio view shows, and with no core nothing changes.
     */
    private void initCallViewType(){
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            LinphoneCall call = lc.getCurrentCall();

            if (call != null) {
                if (call.getDirection() == CallDirection.Outgoing){
                    showAudioCallView(false, true);
                } else if (call.getRemoteParams() != null && call.getRemoteParams().getVideoEnabled()) {
                   showVideoCallViews( false);
                    initVideoView();
                } else {
                    showAudioCallView(false, true);
                }

            } else {
                showAudioCallView(false, true);
            }
        }
    }

    private void initVideoResources(){
        mRemoteVideoView =(SurfaceView)mView.findViewById(R.id.videoSurface);
        mCaptureView=(SurfaceView)mView.findViewById(R.id.videoCaptureSurface);
        mCallContollsView=(CallControlsView)mView.findViewById(R.id.callControllsView);
        // Attaching the listener here lets soft-key callbacks reach this service as soon as the
        // views exist.
        mCallContollsView.setCallContollsClickListener(mCallContollsClickListener);

        mImageSharingView = (ImageSharingView)mView.findViewById(R.id.imageSharingView);

        mNumpad=(Numpad)mView.findViewById(R.id.numpad);

        mStatsView=(StatsView)mView.findViewById(R.id.liveh_help_stats_fragment);
        // Clicks on the stats panel reach onClick, which hides it.
        mStatsView.setOnClickListener(this);
        mCallTreatmentView=(CallTreatmentView)mView.findViewById(R.id.callTreatmentView);

    }

    private void initAudioResources(){
        mAudioCallView = (AudioCallView) mView.findViewById(R.id.audioCallView);
    }

    private void initCommonResrouces(){
        Point size=new Point();
        mWindowManager.getDefaultDisplay().getSize(size);
        int with=size.x;
        int height=size.y;
        // Half the shorter display side becomes the minimized size. For example, a 1080x1920
        // display gives min 1080 and sizeXY 540.
        sizeXY=(with<height)?with:height ;
        sizeXY=sizeXY/2;

        inCallTopBarView = (InCallTopBarView) mView.findViewById(R.id.rl_topbar);
        mConfPartisIncallLayout = (ConferenceParticipantsIncallLayout)mView.findViewById(R.id.conferenceParticipantsIncallLayout);
        phoneCallControlsLeftMenu=mView.findViewById(R.id.phoneInCallLeftMenuLayout);
        mCallContollsView.setLeftMenuView(phoneCallControlsLeftMenu);//pass it
    }


    /**
     * Hides every video-related child, including the numpad and stats panel, and detaches the
     * video window from the core. The top-bar camera is made INVISIBLE rather than GONE, so it
     * keeps its space.
     */
    private void removeVideoCallView(){
        inCallTopBarView.setCameraVisiblilty(View.INVISIBLE);
        mNumpad.setVisibility(View.GONE);
        mStatsView.setVisibility(View.GONE);
        mRemoteVideoView.setVisibility(View.GONE);
        mCaptureView.setVisibility(View.GONE);
        mImageSharingView.setVisibility(View.GONE);
        releaseVideoWindow();
    }

    private void removeAudioCallView(){
        mAudioCallView.setVisibility(View.GONE);
    }


    /**
     * Shows the audio screen after hiding the video one. enableAnimation false hides the audio
     * view's animation. checkConference opens the participants overlay only in a doctor or HCP
     * app, and only when LiveHelpUtil.isMeodictyConfOutgoingCall accepts the current call.
     */
    private void showAudioCallView(boolean checkConference,boolean enableAnimation) {

        removeVideoCallView();

        mAudioCallView.setVisibility(View.VISIBLE);

        mImageSharingView.setVisibility(View.GONE);


        mAudioCallView.show();

        if(!enableAnimation){
            mAudioCallView.hideAnimation();
        }


        if(checkConference){
            LinphoneCall call=LinphoneManager.getCurrentCallIfAny();
            if(isDoctorApp && LiveHelpUtil.isMeodictyConfOutgoingCall(InCallService.this,call)){
                mConfPartisIncallLayout.show();
            }
        }
    }


    /**
     * Flips the participants overlay based on its current visibility.
     */
    public void toggleConferencePartisOverlay(){
        if(mConfPartisIncallLayout.getVisibility()==View.VISIBLE){
            mConfPartisIncallLayout.hide();
        }else {
            mConfPartisIncallLayout.show();
        }
    }
    @Override
    public void onDestroy() {

        // Cleared first, so getInstance returns null while the rest of teardown runs.
        instance = null;

        // Finishes any gallery, image-selection or conference-setup screen still open for this
        // call.
        if (CustomGalleryActivity.instance != null) {
            CustomGalleryActivity.instance.finish();
        }
        if (ShareImageSelectionTrigerActivity.instance != null) {
            ShareImageSelectionTrigerActivity.instance.finish();
        }

        if(SetupConferenceFragmentActivity.instance != null){
           SetupConferenceFragmentActivity.instance.finish();
        }

        if(SelectConfParticipantsFragmentActivity.instance != null){
           SelectConfParticipantsFragmentActivity.instance.finish();
        }

        // Camera, video and sharing flags go back to their defaults only while the core still
        // exists. Exceptions are logged so the rest of teardown still runs.
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            try {
                LinphoneManager linphoneManager = LinphoneManager.getInstance();
                if(linphoneManager!=null){
                    linphoneManager.resetCameraFromPreferences();
                    linphoneManager.setVideoTurnedON(true);
                    linphoneManager.setIsContentSharingON(false);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        // Unsubscribes from conference notifications before clearing the participants and stopping
        // the engine; only the unsubscribe is guarded by the catch.
        if (ConferenceEngine.isInstantiated()) {
            try{
                ConferenceEngine.start().subsribe_unsub_for_notify(false);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            ConferenceEngine.start().setCallParticipants(null);
            ConferenceEngine.stop();
        }

        ConferenceManager.dispose();
        // Detaches the video and removes the overlay window before super.onDestroy.
        releaseVideoViewIfNeeded();

        super.onDestroy();

        // Restores the camera preview removed in onCreate.
        if (LiveHelpFragment.instance != null) {
            LiveHelpFragment.instance.loadCameraPreviewFragment();
        }
    }

    /**
     * Hands both surfaces to the Linphone core. The wrapper is built once and reports when each
     * surface is ready. At that point the remote surface becomes the core's video window and the
     * capture surface its preview window.
     */
    private void initVideoView() {
        mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Z-order is fixed before the wrapper attaches to the surfaces.
        fixZOrder(mRemoteVideoView, mCaptureView);
        if (androidVideoWindowImpl == null) {
            androidVideoWindowImpl = new AndroidVideoWindowImpl(mRemoteVideoView, mCaptureView,
                    new AndroidVideoWindowImpl.VideoWindowListener() {
                        @Override
                        public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                            // The listener replaces the fields with the surface it reports, so
                            // later layout and visibility calls act on the surface the wrapper
                            // really uses.
                            mRemoteVideoView = surface;
                            LinphoneManager.getLc().setVideoWindow(vw);
                        }

                        @Override
                        public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {

                        }

                        @Override
                        public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                            mCaptureView = surface;
                            LinphoneManager.getLc().setPreviewWindow(mCaptureView);
                        }

                        @Override
                        public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {

                        }
                    });
        }
        // Set the video window
        if (androidVideoWindowImpl != null) {
            // Sets the window under the wrapper's lock, the same lock releaseVideoWindow takes
            // when clearing it.
            synchronized (androidVideoWindowImpl) {
                LinphoneManager.getLc().setVideoWindow(androidVideoWindowImpl);
            }
        }

        // set a default orientation or the last device orientation
        updateVideoOrientation(mWindowManager.getDefaultDisplay().getRotation());
    }

    /**
     * Maps a Surface.ROTATION_* constant to degrees, and any other value passes through unchanged;
     * for example ROTATION_90 becomes 90. The core always learns the rotation. updateCall(call,
     * null) renegotiates the call only when both the camera and video are on, so audio calls are
     * left alone.
     */
    private void updateVideoOrientation(int orientation) {
        switch (orientation) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

        if (lc != null) {
            lc.setDeviceRotation(orientation);
            LinphoneCall currentCall = lc.getCurrentCall();
            if (currentCall != null && currentCall.cameraEnabled() && currentCall.getCurrentParamsCopy().getVideoEnabled()) {
                lc.updateCall(currentCall, null);
                Log.i("VideoPreview", "Applied orietation: " + orientation);
            }
        }
    }

    /**
     * Rebuilds the overlay parameters and the layouts of the two surfaces and the controls, then
     * applies them with updateViewLayout. The overlay must already be attached, which
     * initCallingWindow does in onCreate.
     */
    public void minimizeWindow(boolean isMini){
        this.isMinimized=isMini;
        if(!isMini){
            inCallTopBarView.setMinimized(false);
            mLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            mLayoutParams.gravity = Gravity.TOP| Gravity.LEFT;
            mLayoutParams.x = 0;
            mLayoutParams.y = 0;
            // Full-screen mode: the preview is a 120x145 dp box centred vertically on the left
            // edge, the remote video fills the layout and the controls sit along the bottom.
            int width=Utils.dpToPx(120);
            int height=Utils.dpToPx(145);
            RelativeLayout.LayoutParams captureVideoParams = new RelativeLayout.LayoutParams(
                    width,
                    height);
            captureVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            captureVideoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mCaptureView.setLayoutParams(captureVideoParams);

            RelativeLayout.LayoutParams remoteVideoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mRemoteVideoView.setLayoutParams(remoteVideoParams);

            RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCallContollsView.setLayoutParams(bottomViewParams);
            inCallTopBarView.showCameraIfVideoCall();
            inCallTopBarView.showStatsIcon(true);
            mCallContollsView.showStatsIcon(true);

        }
        else{
            inCallTopBarView.setMinimized(true);
            mLayoutParams = new WindowManager.LayoutParams(
                    sizeXY,
                    sizeXY,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

            mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            Point size=new Point();
            mWindowManager.getDefaultDisplay().getSize(size);
            // Puts the square near the bottom-right corner. Example: on 1080x1920 with sizeXY 540,
            // x = 1080 - 540 - 10 = 530 and y = 1920 - 540 - 200 = 1180.
            mLayoutParams.x = size.x-sizeXY-10;
            mLayoutParams.y = size.y-sizeXY-200;

            // In the square, the preview shrinks to 5x5 px and the controls to 1 px high, so
            // mainly the sizeXY remote video shows; stats icons and the left menu are hidden too.
            RelativeLayout.LayoutParams captureVideoParams = new RelativeLayout.LayoutParams(
                    5,
                    5);
            captureVideoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            captureVideoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCaptureView.setLayoutParams(captureVideoParams);


            RelativeLayout.LayoutParams remoteVideoParams = new RelativeLayout.LayoutParams(
                    sizeXY,
                    sizeXY);
            remoteVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRemoteVideoView.setLayoutParams(remoteVideoParams);

            RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    1);
            bottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            mCallContollsView.setLayoutParams(bottomViewParams);
            inCallTopBarView.hideCamera();

            inCallTopBarView.showStatsIcon(false);
            mCallContollsView.showStatsIcon(false);

            mCallContollsView.hideLeftMenuIfThereIs();
        }
        mWindowManager.updateViewLayout(mView,
                mLayoutParams);
    }

    /**
     * Clears the core's video window under the wrapper's lock, then drops the wrapper so
     * initVideoView builds a new one. Does nothing when no wrapper exists.
     */
    private void releaseVideoWindow(){
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                LinphoneManager.getLc().setVideoWindow(null);
            }
            androidVideoWindowImpl = null;
        }
    }
    /**
     * Called from onDestroy; removeView needs mView to be attached, which initCallingWindow did in
     * onCreate.
     */
    private void releaseVideoViewIfNeeded() {
        releaseVideoWindow();
        mWindowManager.removeView(mView);
    }

    /**
     * Keeps the remote video below and puts the preview on top as a media overlay, so the small
     * preview is drawn over the full-size video.
     */
    private void fixZOrder(SurfaceView video, SurfaceView preview) {
        video.setZOrderOnTop(false);
        preview.setZOrderOnTop(true);
        preview.setZOrderMediaOverlay(true); // Needed to be able to display control layout over
    }

    /**
     * Shows both surfaces and the top-bar camera while hiding image sharing and the participants
     * overlay. With checkConference, the participants toggle button appears under the same
     * doctor/HCP and isMeodictyConfOutgoingCall check that the audio screen uses.
     */
    private void showVideoCallViews(boolean checkConference) {
        // Display video call
            mCaptureView.setVisibility(View.VISIBLE);
            mRemoteVideoView.setVisibility(View.VISIBLE);
        mImageSharingView.setVisibility(View.GONE);
        inCallTopBarView.setCameraVisiblilty(View.VISIBLE);
        mConfPartisIncallLayout.hide();

        if(checkConference){
            LinphoneCall call = LinphoneManager.getCurrentCallIfAny();
            if(isDoctorApp && LiveHelpUtil.isMeodictyConfOutgoingCall(InCallService.this,call)){
                mCallContollsView.showToggleParticipantsOverlayButton();
            }
        }
    }

    public void onCallQualityClicked(){
        toggleStatsView();
    }
    private void toggleInCallNumpad(){
        if(mNumpad.getVisibility()!=View.VISIBLE){
            mNumpad.setVisibility(View.VISIBLE);
        }else{
            mNumpad.setVisibility(View.GONE);
        }
    }
    /**
     * Starts the stats refresh when the panel is shown and stops it when the panel is hidden, so
     * updates run only while it is visible.
     */
    private void toggleStatsView(){
        if(mStatsView.getVisibility()!=View.VISIBLE){
            mStatsView.setVisibility(View.VISIBLE);
            mStatsView.updateStatisticsForTheCall();
        }else{
            mStatsView.stopCallStatsRefresher();
            mStatsView.setVisibility(View.GONE);
        }
    }
    /**
     * Cycles to the next camera index and renegotiates the call. Example: device 1 with two
     * cameras gives (1 + 1) % 2 = 0. With no cameras, the modulo by zero throws
     * ArithmeticException, which is logged, leaving the device unchanged.
     */
    public void switchCamera(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int videoDeviceId = LinphoneManager.getLc().getVideoDevice();
                    videoDeviceId = (videoDeviceId + 1) % AndroidCameraConfiguration.retrieveCameras().length;
                    LinphoneManager.getLc().setVideoDevice(videoDeviceId);
                    CallManager.getInstance().updateCall();
                } catch (ArithmeticException ae) {
                    org.linphone.mediastream.Log.e("Cannot swtich camera error: " + ae.getMessage());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(view== mStatsView){
            mStatsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImagesSelection(ArrayList<CustomGallery> list, boolean isplaybackRequest) {
        // A null list does nothing. Otherwise the overlay goes full-screen and the preview and
        // audio view are hidden.
        if(list==null){
            return;
        }
        minimizeWindow(false);
        mCaptureView.setVisibility(View.INVISIBLE);
        removeAudioCallView();
        // Without playback, the remote video is hidden and the sharing view starts showing the
        // list. With playback, the list goes to showNoVideoImageToRemote and the remote video
        // keeps its current visibility.
        if(!isplaybackRequest){
            mRemoteVideoView.setVisibility(View.GONE);
            mCallContollsView.updateSharingIconDrawable(true);
            mImageSharingView.setVisibility(View.VISIBLE);
            mImageSharingView.startImageSharing(list);
        }else{
            mCallContollsView.updateSharingIconDrawable(isplaybackRequest);
            mImageSharingView.showNoVideoImageToRemote(list);
        }

    }

    /**
     * A null state falls back to the current call's state. If none is available, the message stays
     * empty and a null status is passed to the controls.
     */
    private void updateCallStateUI(LinphoneCall.State status){
        String statusMessage="";
        if(status==null){
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc!= null) {
                LinphoneCall call = lc.getCurrentCall();
                if(call!=null && call.getState()!=null){
                    status = call.getState();
                    statusMessage = getCallStateMessage(status);
                }
            }
        }else{
            statusMessage = getCallStateMessage(status);
        }
        mAudioCallView.updateCallStatus(statusMessage);
        mCallContollsView.setCallStatus(statusMessage,status);
    }
    /**
     * Maps call states to string resources. The connected text covers StreamsRunning, CallUpdating
     * and Connected, and OutgoingEarlyMedia gets the transferring text. Null and any unlisted
     * state give an empty string.
     */
    public String getCallStateMessage(LinphoneCall.State st){
        String status="";
        if(st==null){
            return status;
        }
        if(st== LinphoneCall.State.StreamsRunning || st == LinphoneCall.State.CallUpdating || st == LinphoneCall.State.Connected){
            status = getString(R.string.call_connected);
        }else if(st== LinphoneCall.State.Paused || st == LinphoneCall.State.Pausing){
            status = getString(R.string.call_paused);
        }else if(st== LinphoneCall.State.OutgoingInit || st == LinphoneCall.State.OutgoingProgress){
            status = getString(R.string.call_in_progress);
        }else if(st== LinphoneCall.State.OutgoingRinging){
            status = getString(R.string.call_ringing);
        }else if(st== LinphoneCall.State.PausedByRemote){
            status = getString(R.string.call_paused_by_remote);
        }else if(st== LinphoneCall.State.OutgoingEarlyMedia){
            status = getString(R.string.call_transfering);
        }
        return status;
    }

    /**
     * Answers a remote update with a copy of the current parameters. With acceptVideo true, video
     * is first switched on in those parameters and in the core. With no current call nothing is
     * sent, and core failures are only logged.
     */
    private void acceptCallUpdate(boolean acceptVideo){
        LinphoneCall call= LinphoneManager.getLc().getCurrentCall();
        if(call==null){
            return;
        }
        LinphoneCallParams params=call.getCurrentParamsCopy();
        if(acceptVideo){
            params.setVideoEnabled(true);
            LinphoneManager.getLc().enableVideo(true, true);
        }
        try {
            LinphoneManager.getLc().acceptCallUpdate(call, params);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset at the start of treatCallErrors and set by it; they only choose which message plays.
     */
    private boolean _404_USER_NOT_FOUND = false;
    private boolean _486_USER_BUSY = false;
    private boolean _477_USER_UNREACHABLE = false;

    /**
     * Maps the failure reason to a message key. Busy or Declined give UserBusy, and IOError gives
     * UserUnreachable. Unknown with "Send faild" in the text also gives UserUnreachable, and
     * NotFound with "User not found" gives UserNotFound. Any other case keeps the UserUnreachable
     * default read first.
     */
    private void treatCallErrors(LinphoneCall call, String statusMessage) {
        Reason reason = call.getReason();
        _486_USER_BUSY = false;
        _477_USER_UNREACHABLE = false;
        _404_USER_NOT_FOUND = false;
        if (reason == Reason.Busy || reason == Reason.Declined) {
            _486_USER_BUSY = true;
        } else if (reason == Reason.IOError) {
            _477_USER_UNREACHABLE = true;
        } else if(reason == Reason.Unknown && statusMessage != null && statusMessage.contains("Send faild")){
            _477_USER_UNREACHABLE = true;
        } else if(reason == Reason.NotFound && statusMessage != null && statusMessage.contains("User not found")){
            _404_USER_NOT_FOUND = true;
        }

        String msg = MyCommunityUtils.getFromSharedPref(getApplicationContext(),"UserUnreachable");
        if(_486_USER_BUSY){
            msg = MyCommunityUtils.getFromSharedPref(getApplicationContext(),"UserBusy");
        }else if(_477_USER_UNREACHABLE){
            msg = MyCommunityUtils.getFromSharedPref(getApplicationContext(),"UserUnreachable");
        }else if(_404_USER_NOT_FOUND){
            msg = MyCommunityUtils.getFromSharedPref(getApplicationContext(),"UserNotFound");
        }
        startCallTreatmentView(msg, false);
    }

    /**
     * Replaces both call screens with the treatment view and plays the message; isTransfering is
     * passed on to that view.
     */
    private void startCallTreatmentView(String msg,boolean isTransfering){
        removeAudioCallView();
        removeVideoCallView();
        mCallTreatmentView.setVisibility(View.VISIBLE);
        mCallTreatmentView.setIsTransferingCall(isTransfering);
        mCallTreatmentView.playErrorMessageVideo(msg);
    }

    /**
     * Stops the media only while the view is showing, so calling it during a normal call changes
     * nothing.
     */
    private void stopCallTreatmentViewIfNeeded(){
        if(mCallTreatmentView.getVisibility() == View.VISIBLE){
            mCallTreatmentView.setVisibility(View.GONE);
            mCallTreatmentView.stopMedia();
        }
    }

    /**
     * Ends the call through the same path as the hang-up key.
     */
    public void onErrorVideoCompleted(){
        hangupCall();
    }

    /**
     * Resets the sharing and video flags if the manager exists, hangs up through the controls
     * view, then stops the service through the listener.
     */
    public void hangupCall(){
        if(LinphoneManager.isInstanciated()){
            LinphoneManager.getInstance().setIsContentSharingON(false);
            LinphoneManager.getInstance().setVideoTurnedON(true);
        }

        mCallContollsView.hangupCurrentCall();
        mCallContollsClickListener.onCallHangup();
    }

    /**
     * The service is only started, never bound, so onBind returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles call events. Early media shows the transfer treatment and Error plays the mapped
     * error message. End or release hangs up unless a treatment message is still visible.
     * StreamsRunning starts the duration timer and picks the audio or video layout. For every
     * state, the status text is then refreshed on the handler.
     */
    public void onCallStateChanged(final LinphoneCall call, final LinphoneCall.State state, final String message){
        LogUtils.LOGI("InCallService","onCallStateChanged state : "+state+", message : "+message+" , Reason"+call.getReason());
        if(state == LinphoneCall.State.OutgoingEarlyMedia){
            startCallTreatmentView(MyCommunityUtils.getFromSharedPref(instance,"CallTrasfering"),true);
        }
        else if(state==LinphoneCall.State.Error){
            treatCallErrors(call,message);
        } else if(state == LinphoneCall.State.CallReleased || state == LinphoneCall.State.CallEnd){
            // While the treatment view is visible, the call end does not hang up here, so the
            // message can keep playing.
            if((state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.CallReleased) && mCallTreatmentView.getVisibility() !=View.VISIBLE){
                hangupCall();
            }
        }else if(state == LinphoneCall.State.StreamsRunning){

            // Phones show the duration timer in the top bar, tablets in the controls view.
            if(!Utils.isTablet(InCallService.this)){
                inCallTopBarView.setCallDurationChronometerTimer();
            }else{
                mCallContollsView.setCallDurationChronometerTimer();
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isDoctorApp && LiveHelpUtil.isMeodictyConfOutgoingCall(InCallService.this,call)){
                        mCallContollsView.showAddPartiesOption();
                    }

                    stopCallTreatmentViewIfNeeded();
                    // The layout follows the negotiated current parameters, not the remote offer.
                    if(call.getCurrentParams().getVideoEnabled()){
                        removeAudioCallView();
                        showVideoCallViews( true);
                        initVideoView();
                    }else{
                        removeVideoCallView();
                        showAudioCallView(true,false);
                    }
                    mCallContollsView.enableAndRefreshInCallActions();
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the status refresh are logged so they do not escape the posted
                // runnable.
                try{
                    updateCallStateUI(state);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        // With video disabled in preferences, the update is accepted unchanged. When the remote
        // adds video to an audio call, the update is accepted without video unless auto-accept is
        // on. With auto-accept on and no conference, video is accepted and the video screen shown
        // on the handler. Any other combination is not answered here.
        if (state == LinphoneCall.State.CallUpdatedByRemote) {
            if (!LinphonePreferences.instance().isVideoEnabled()){
                acceptCallUpdate(false);
                return;
            }
            // If the correspondent proposes video while audio call
            boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
            boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
            boolean autoAcceptCameraPolicy = LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests();
            if (remoteVideo && !localVideo && !autoAcceptCameraPolicy) {
                acceptCallUpdate(false);
            } else if (remoteVideo && !localVideo && !LinphoneManager.getLc().isInConference()) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        acceptCallUpdate(true);
                        stopCallTreatmentViewIfNeeded();
                        removeAudioCallView();
                        showVideoCallViews( true);
                        initVideoView();
                    }
                });
            }
        }
    }

}
