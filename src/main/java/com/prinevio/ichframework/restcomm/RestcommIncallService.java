/*
 * Runs a voice or video call in an overlay window drawn above other apps, using the Restcomm SDK
 * to place outgoing calls or accept incoming ones. onCreate inflates the call layout, looks up its
 * views, adds the window and starts two timers: one hides the button bars and one revalidates the
 * session token every 15 minutes. onStartCommand reads the start intent and builds connect or
 * accept parameters from the intent and the user's preferences. It then hands them to resumeCall,
 * which opens the connection. Connection callbacks update the views, and the terminal callbacks
 * stop the service; onDestroy then disconnects and removes the window. The window can shrink to a
 * draggable square and be restored, and other classes reach the running call through the static
 * instance.
 */
package com.prinevio.ichframework.restcomm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.AudioCallView;
import com.prinevio.ichframework.livehelp.common.CallControlsView;
import com.prinevio.ichframework.livehelp.common.ConferenceParticipantsIncallLayout;
import com.prinevio.ichframework.livehelp.common.CustomGallery;
import com.prinevio.ichframework.livehelp.common.InCallTopBarView;
import com.prinevio.ichframework.livehelp.common.KeypadView;
import com.prinevio.ichframework.livehelp.common.ShareImageSelectionTrigerActivity;
import com.prinevio.ichframework.livehelp.phone.LiveHelpFragment;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restcomm.android.sdk.MediaClient.util.IceServerFetcher;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCConnectionListener;
import org.restcomm.android.sdk.RCDevice;
import org.restcomm.android.sdk.util.PercentFrameLayout;
import org.restcomm.android.sdk.util.RCException;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Acts at once as the click listener for the overlay root view, as the listener for the current
 * RCConnection and as an image selection listener, so all call UI and call events meet in this one
 * object.
 */
public class RestcommIncallService extends Service implements View.OnClickListener, RCConnectionListener, ShareImageSelectionTrigerActivity.OnImageSelectionListener {
    private static final String TAG = "RestcommIncallService";


    private View mView;
    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager.LayoutParams selfLayoutParams;
    private View mRemoteVideoView;
    private View mCaptureView;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null whenever no call
     * service is alive; callers must check for null.
     */
    private static RestcommIncallService instance;

    private View remote_video_layout;

    /**
     * Built once in onCreate as "share.png" inside the app's external files directory.
     */
    private String sharedCatcheImage;

    /**
     * Does nothing before a call is connected or accepted, or after a terminal callback has nulled
     * the connection.
     */
    public void switchCamera() {
        if (this.connection != null) {
            this.connection.switchCamera();
        }
    }

    public static RestcommIncallService getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {

        //Remove the camera preview fragment while the call is running
        synchronized (this) {
            // The camera preview fragment is removed before the call UI starts, so the preview and
            // the call do not both hold the camera; onDestroy loads it back.
            if (LiveHelpFragment.instance != null) {
                LiveHelpFragment.instance.removeCameraPreviewFragment();
            }
        }

        super.onCreate();

        sharedCatcheImage = getExternalFilesDir(null) + File.separator + "share.png";

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when RestcommService is not running; incoming calls later read their pending
        // connection from this device.
        this.device = RestcommService.getInstance() != null ? RestcommService.getInstance().getDevice() : null;

        // A bitwise OR on booleans evaluates both preference checks; the flag is true when either
        // app type matches.
        isDoctorApp = AppSharedPref.isDoctorApp(this) | AppSharedPref.isHCPApp(this);

        instance = this;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view becomes the root of its own window through
        // WindowManager.addView, not part of an activity layout.
        mView = mInflater.inflate(R.layout.incall_layout, null);
        // The proxy sink drops frames until a target is set, so registering it here cannot pass
        // frames to a missing renderer.
        this.remoteSinks.add(remoteProxyRenderer);

        // These three lookups must run before initCallingWindow, because initCallViewType reads
        // the keypad, top bar and audio views. initCommonResrouces also needs mCallContollsView
        // from initVideoResources to attach the left menu.
        initVideoResources();
        initCommonResrouces();
        initAudioResources();

        //Initialize window
        initCallingWindow();

        // Looks up the same id as mRemoteVideoView, so both fields refer to one view.
        remote_video_layout = mView.findViewById(R.id.remote_video_layout);

        //Hide the button bars after a delay without touch
        scheduleHideButtonBars();

        scheduleTokenValidation();

        initClicks(true);

        initTouchLister();

        // The screen share icon stays disabled until onConnected enables it.
        disableScreenShare();
    }

    //Disable the screen share icon until the call is connected
    private void disableScreenShare() {
        mCallContollsView.disableScreenShareIcon();
    }


    private Handler validateTokenHandler = new Handler();

    /**
     * The delay is 15 * 60 * 1000 = 900000 ms. Each run posts the next one, so validation repeats
     * until onDestroy removes the runnable.
     */
    private void scheduleTokenValidation() {
        validateTokenHandler.postDelayed(validateTokenRunnable, 15 * 60 * 1000); // 15 minutes in milliseconds
    }

    /**
     * Validates first and then reschedules, so the chain keeps going whatever the web call
     * returns.
     */
    private Runnable validateTokenRunnable = () -> {
        validateToken();
        scheduleTokenValidation(); // Schedule the next validation
    };

    /**
     * Sends the stored session token to the validation endpoint; the response is only logged and
     * nothing in the call depends on it.
     */
    private void validateToken() {
        String token = UserPreference.getUserData(this).getSessionToken();
        // Points the shared web service at this service as its context before the request is made.
        LiveHelpWebService.getInstance(this).updateContext(this);

        WebServiceV2.WebServiceCallback listener = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d("validateToken", "Response: " + jsonObject.toString());
                }
            }
        };
        LiveHelpWebService.getInstance(this).validatetoken(listener, token);
    }

    @Override
    public void onDestroy() {
        // Disconnects while the connection field is still set; the terminal callbacks null this
        // field first, so a connection that already ended is not disconnected again here.
        if (this.connection != null) {
            this.connection.disconnect();
        }

        // Both pending runnables are removed before the window goes away, so neither can touch
        // views or start a request after the service is destroyed.
        toolbarHandler.removeCallbacks(toolbarVisibilityRunnable);
        validateTokenHandler.removeCallbacks(validateTokenRunnable);

        instance = null;
        // Requires that initCallingWindow added mView in onCreate; WindowManager.removeView throws
        // for a view it does not hold.
        mWindowManager.removeView(mView);
        this.connection = null;
        this.acceptParams = null;

        //Add the camera preview fragment back once the call is over
        super.onDestroy();
        // The camera preview is restored only after the service has torn down its call and window.
        if (LiveHelpFragment.instance != null) {
            LiveHelpFragment.instance.loadCameraPreviewFragment();
        }
    }

    /**
     * A minimized call ends through disconnectWithoutStats, a full-screen call through disconnect;
     * both paths then stop the service.
     */
    public void hangup() {
        if (this.inCallTopBarView.isMinimized()) {
            hangupDelayed();
        } else {
            if (this.connection != null) {
                this.connection.disconnect();
            }
            stopSelf();
        }
    }

    private void hangupDelayed() {
        if (this.connection != null) {
            this.connection.disconnectWithoutStats();
        }
        stopSelf();
    }

    /**
     * Holds the "recordedUserName" extra of the last start intent that carried extras, and null
     * when that extra was absent.
     */
    public String getRecordedCallRemoteUserNameIfAny() {
        return recordedUserName;
    }

    public void remoteRecordedUserTerminated() {
        this.recordedUserName = null;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * True only when the parsed remote user equals the value stored under "support"; false while
     * no remote user has been parsed yet.
     */
    public boolean isSupportCall() {
        String inCallInfoUserName = MyCommunityUtils.getFromSharedPref(this, "support");
        return remoteUserName != null && remoteUserName.equals(inCallInfoUserName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            //Update view if required
            Bundle b = intent.getExtras();
            if (b != null) {
                // An intent flagged with "updateCallLayout" re-runs the audio or video view
                // choice, and every intent with extras overwrites recordedUserName.
                boolean updateCallView = b.getBoolean("updateCallLayout");
                recordedUserName = b.getString("recordedUserName");

                if (updateCallView) {
                    initCallViewType();
                }
            }

            // A missing video extra counts as audio-only, and the control bar's video button
            // follows this flag.
            this.isVideo = intent.getBooleanExtra(RCDevice.EXTRA_VIDEO_ENABLED, false);
            mCallContollsView.updateVideoIconStatus(this.isVideo);
            mCallContollsView.showHideVideoButton(this.isVideo);

            // Removes everything up to and including the first "sip:", then everything from the
            // first "@", then any literal "sips:". For example, "sip:1001@server" becomes "1001",
            // and "sips:1001@server" loses "@server" first and then "sips:".
            remoteUserName = intent.getStringExtra(RCDevice.EXTRA_DID).replaceAll(".*?sip:", "").replaceAll("@.*$", "").replace("sips:", "");

            // Shows the contact's full name when RestcommService knows the user, otherwise the
            // bare username.
            String display = remoteUserName;
            RestcommService service = RestcommService.getInstance();
            if (service != null) {
                CommunityUser cu = service.getContact(display);

                if (cu != null) {
                    display = cu.getFullName();
                }
            }

            // A non-empty recorded name takes priority over both the contact name and the
            // username.
            if (recordedUserName == null || recordedUserName.isEmpty()) {
                inCallTopBarView.showRemoteName(display);
                mAudioCallView.setRemoteName(display);

            } else {
                inCallTopBarView.showRemoteName(recordedUserName);
                mAudioCallView.setRemoteName(recordedUserName);
            }

            mCallContollsView.updateInCallControls(isSupportCall());

            // Only ACTION_OUTGOING_CALL marks the call as outgoing; each incoming action leaves
            // this false.
            this.isOutgoingCall = intent.getAction().equals(RCDevice.ACTION_OUTGOING_CALL) ? true : false;

            if (this.isOutgoingCall) {
                // The connect username is the raw EXTRA_DID, not the stripped remoteUserName. Each
                // preference string goes through one of the String2Enum helpers, which map empty
                // or unknown values to the SDK default.
                connectParams = new HashMap<String, Object>();
                connectParams.put("username", intent.getStringExtra(RCDevice.EXTRA_DID));
                connectParams.put("video-enabled", intent.getBooleanExtra(RCDevice.EXTRA_VIDEO_ENABLED, false));
                connectParams.put("local-video", (PercentFrameLayout) mView.findViewById(R.id.local_video_layout));
                connectParams.put("remote-video", (PercentFrameLayout) mView.findViewById(R.id.remote_video_layout));
                connectParams.put("preferred-video-codec", videoCodecString2Enum(prefs.getString("preferred-video-codec", "")));
                connectParams.put("preferred-video-resolution", resolutionString2Enum(prefs.getString("preferred-video-resolution", "")));
                connectParams.put("preferred-video-frame-rate", frameRateString2Enum(prefs.getString("preferred-video-frame-rate", "")));
                connectParams.put("preferred-audio-codec", audioCodecString2Enum(prefs.getString("preferred-audio-codec", "")));
                // The stored timeout must be an integer string; Integer.parseInt throws
                // NumberFormatException otherwise, and a missing value becomes 0.
                connectParams.put("debug-connection-candidate-timeout", Integer.parseInt(prefs.getString("debug-connection-candidate-timeout", "0")));

                handlePermissions(isVideo);
            }

            // Each of the three incoming actions accepts the connection the device already holds
            // as pending.
            if (intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL) || intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_AUDIO) || intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO)) {
                this.pendingConnection = this.device.getPendingConnection();
                // The pending connection may be null when a past intent is reused
                if (this.pendingConnection != null) {
                    // The listener is set before accept so that every later call event for this
                    // connection reaches this service.
                    this.pendingConnection.setConnectionListener(this);

                    // Custom headers of an incoming call are only logged.
                    HashMap<String, String> customHeaders = (HashMap<String, String>) intent.getSerializableExtra(RCDevice.EXTRA_CUSTOM_HEADERS);
                    if (customHeaders != null) {
                        Log.i(TAG, "Got custom headers in incoming call: " + customHeaders.toString());
                    }
                    if (intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL) || intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_AUDIO) || intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO)) {
                        // Accept parameters carry the video flag from the intent. Codec,
                        // resolution and frame rate preferences are added only for
                        // ACTION_INCOMING_CALL_ANSWER_VIDEO, and the other two actions leave them
                        // to the SDK.
                        this.acceptParams = new HashMap<String, Object>();
                        this.acceptParams.put("video-enabled", this.isVideo);
                        this.acceptParams.put("local-video", (PercentFrameLayout) mView.findViewById(R.id.local_video_layout));
                        this.acceptParams.put("remote-video", (PercentFrameLayout) mView.findViewById(R.id.remote_video_layout));
                        this.acceptParams.put("preferred-audio-codec", audioCodecString2Enum(prefs.getString("preferred-audio-codec", "")));
                        this.acceptParams.put("debug-connection-candidate-timeout", Integer.parseInt(prefs.getString("debug-connection-candidate-timeout", "0")));

                        if (intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO)) {
                            this.acceptParams.put("preferred-video-codec", videoCodecString2Enum(prefs.getString("preferred-video-codec", "")));
                            this.acceptParams.put("preferred-video-resolution", resolutionString2Enum(prefs.getString("preferred-video-resolution", "")));
                            this.acceptParams.put("preferred-video-frame-rate", frameRateString2Enum(prefs.getString("preferred-video-frame-rate", "")));
                        }

                        handlePermissions(this.isVideo);
                    }
                } else {
                    // No call is set up in this case: acceptParams stays as it was, and no accept
                    // is sent.
                    Log.w(TAG, "Warning: pendingConnection is null, probably reusing past intent");
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Proceeds straight to resumeCall and reports true; the isVideo argument is not consulted.
     */
    private boolean handlePermissions(boolean isVideo) {
        resumeCall();

        return true;
    }

    /**
     * Outgoing parameters win: when connectParams is set the device connects, otherwise a set
     * acceptParams accepts the pending connection. In both cases the connection is told it is
     * audio-only exactly when isVideo is false.
     */
    private void resumeCall() {
        boolean isPstnOrAudioOnly = !this.isVideo;

        if (this.connectParams != null) {
            try {
                this.connection = this.device.connect(this.connectParams, this);
                this.connection.isPSTNOrAudioOnly(isPstnOrAudioOnly);
            } catch (RCException e) {
                Log.e(TAG, "Error connecting: " + e.errorText);
                Toast.makeText(RestcommIncallService.instance, "RCDevice Error Connecting" + e.errorText, Toast.LENGTH_SHORT).show();
            }
        } else if (acceptParams != null) {
            this.pendingConnection.accept(acceptParams);
            // The accepted pending connection becomes the active one, so mute, camera and hangup
            // controls act on it.
            this.connection = this.pendingConnection;
            this.connection.isPSTNOrAudioOnly(isPstnOrAudioOnly);
        }

        // Runs after connecting or accepting so that the keypad receives the new connection and
        // the views match the current call type.
        initCallViewType();
    }

    /**
     * Installs a callback the connection can call when it needs TURN servers. The callback fetches
     * ICE settings from the web service with the session token and the stored "ConferencingAPI"
     * value, and passes the JSON reply to setupTurnServer together with the SDK's events object.
     */
    private void setupTurnFetcher(RCConnection connection) {
        connection.turnStarter = events -> {
            String conferencingAPIKey = MyCommunityUtils.getFromSharedPref(RestcommIncallService.getInstance(), "ConferencingAPI");
            String token = UserPreference.getUserData(RestcommIncallService.getInstance()).getSessionToken();

            WebServiceV2.WebServiceCallback listener = new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {
                    setupTurnServer(RestcommIncallService.getInstance(), jsonObject, events);
                }
            };
            LiveHelpWebService.getInstance(RestcommIncallService.getInstance()).fetchICE(false, listener, token, conferencingAPIKey);
        };
    }

    /**
     * The reply must have "success" equal to 1 and a "message" object whose "turnServers" array is
     * non-empty; only the first entry is used, as one IceServer. When success is 1 but the message
     * or array is missing or empty, the events object receives no call from here.
     */
    static public void setupTurnServer(Context context, JSONObject jsonObject, IceServerFetcher.IceServerFetcherEvents events) {
        Log.d("TurnServers", "TurnServers : " + jsonObject);
        // optInt yields 0 when "success" is absent or not numeric, which takes the error branch.
        int statusCode = jsonObject.optInt("success");
        if (statusCode == 1) {
            JSONObject jObject = jsonObject.optJSONObject("message");
            if (jObject != null) {
                JSONArray iceServersArray = jObject.optJSONArray("turnServers");
                if (iceServersArray != null && iceServersArray.length() > 0) {
                    JSONObject iceservers = iceServersArray.optJSONObject(0);
                    String userName = iceservers.optString("username");

                    String uirString = iceservers.optString("urls");
                    // The "turn:" prefix is stripped and everything from the last '?' on is cut
                    // off, so "turn:host:3478?transport=udp" becomes "host:3478". A url without
                    // '?' is used whole.
                    uirString = uirString.replace("turn:", "");
                    int indexx = uirString.lastIndexOf("?");
                    String urlString = indexx >= 0 ? uirString.substring(0, indexx) : uirString;
                    String credential = iceservers.optString("password");

                    // The SDK receives a list with exactly one server built from the stripped url,
                    // username and password.
                    LinkedList<PeerConnection.IceServer> turn_server = new LinkedList<>();
                    PeerConnection.IceServer IceRestServer = new PeerConnection.IceServer(urlString, userName, credential);
                    turn_server.add(IceRestServer);
                    events.onIceServersReady(turn_server);

                    Log.d("TurnSettings", "ICE turn settings applied successfully.");
                }
            }
        } else {
            events.onIceServersError("ICE server JSON parsing error");
            Log.d("TurnSettings", "Error fetching ICE turn settings.");
        }
    }

    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // // Video resources
    private RCConnection connection;
    private boolean isVideo;
    private boolean isDoctorApp = false;

    private Handler mHandler = new Handler();
    private boolean pendingError = false;
    private CallControlsView mCallContollsView;
    private KeypadView keypadView;
    private ConferenceParticipantsIncallLayout mConfPartisIncallLayout;
    /**
     * Set for outgoing calls, and checked by resumeCall before acceptParams, which is set for
     * incoming calls.
     */
    private HashMap<String, Object> connectParams;
    private HashMap<String, Object> acceptParams;
    private SharedPreferences prefs;
    private RCDevice device;
    /**
     * Taken from the device on an incoming action, and used by resumeCall when it accepts.
     */
    private RCConnection pendingConnection;
    /**
     * Set from outside before startScreenShare, and passed unchanged to the connection's screen
     * sharing start.
     */
    public Intent mediaProjectionPermissionResultData = null;


    /**
     * Each proxy forwards frames to whatever target is set on it, so renderers can be attached or
     * swapped without touching the connection.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    private final List<VideoSink> remoteSinks = new ArrayList<>();


    private View phoneCallControlsLeftMenu;
    private String recordedUserName = null;
    public boolean isOutgoingCall = false;

    public String remoteUserName = null;

    /**
     * Routes the control bar's buttons to this service. The mute handlers return the new muted
     * state, or false when there is no connection to change.
     */
    private CallControlsView.CallContollsClickListener mCallContollsClickListener = new CallControlsView.CallContollsClickListener() {

        @Override
        public void onShareImageClicked() {
            RestcommIncallService.this.initImageSharing();
        }

        @Override
        public void onStopSharingClicked() {
            RestcommIncallService.this.stopScreenShare();
        }

        @Override
        public void onCallHangup() {
            // Stopping the service triggers onDestroy, which disconnects the call and removes the
            // window.
            RestcommIncallService.this.stopSelf();
        }

        @Override
        public void onDialerClicked() {
        }

        @Override
        public boolean onMicClicked() {
            if (RestcommIncallService.this.connection != null) {
                boolean mute = !RestcommIncallService.this.connection.isAudioMuted();
                RestcommIncallService.this.connection.setAudioMuted(mute);
                return mute;
            }
            return false;
        }

        @Override
        public boolean onVideoOnOffClicked() {
            // Video mute only applies to video calls; for audio calls it reports false and changes
            // nothing.
            if (RestcommIncallService.this.connection != null && RestcommIncallService.this.isVideo) {
                boolean mute = !RestcommIncallService.this.connection.isVideoMuted();
                RestcommIncallService.this.connection.setVideoMuted(mute);
                return mute;
            }
            return false;
        }

        @Override
        public void onCallQualityClicked() {
        }
    };


    /**
     * Side length of the minimized square window. initCommonResrouces replaces 250 with half of
     * the shorter screen side; a 1080 x 2340 display gives 540.
     */
    private int sizeXY = 250;

    private void initAudioResources() {
        mAudioCallView = (AudioCallView) mView.findViewById(R.id.audioCallView);

    }

    /**
     * Looks up the views later code sizes and shows, and attaches the click listener so control
     * bar taps reach this service.
     */
    private void initVideoResources() {
        mRemoteVideoView = mView.findViewById(R.id.remote_video_layout);
        mCaptureView = mView.findViewById(R.id.local_video_layout);

        mCallContollsView = (CallControlsView) mView.findViewById(R.id.callControllsView);
        mCallContollsView.setCallContollsClickListener(mCallContollsClickListener);

        keypadView = (KeypadView) mView.findViewById(R.id.numpadView);
    }

    /**
     * Does nothing without a connection; mediaProjectionPermissionResultData must already hold the
     * projection permission result.
     */
    public void startScreenShare() {
        if (this.connection != null) {
            this.connection.startScreenSharing(mediaProjectionPermissionResultData);
        }
    }

    private void stopScreenShare() {
        if (this.connection != null) {
            this.connection.stopScreenSharing();
        }

    }

    /**
     * Posts a separate runnable on the toolbar handler that, after 5000 ms, shows a toast and
     * minimizes the window.
     */
    private void hideSelfViewUponDelay() {
        toolbarHandler.postDelayed(new Runnable() {
            public void run() {
                Toast.makeText(RestcommIncallService.instance, "Hide", Toast.LENGTH_SHORT).show();
                minimizeWindow(true);
            }
        }, 5000);
    }


    private Handler toolbarHandler = new Handler();
    private InCallTopBarView inCallTopBarView;
    private AudioCallView mAudioCallView;

    /**
     * Measures the display to size the minimized window, then looks up the top bar, participants
     * layout and left menu; mCallContollsView must already be set.
     */
    private void initCommonResrouces() {
        Point size = new Point();
        Display d = mWindowManager.getDefaultDisplay();
        d.getSize(size);
        int windowWidth = size.x;
        int windowHeight = size.y;
        // Takes the shorter side so the square fits in both orientations, then halves it; 1080 x
        // 2340 gives 1080 and then 540.
        sizeXY = windowWidth < windowHeight ? windowWidth : windowHeight;

        sizeXY = sizeXY / 2;

        inCallTopBarView = mView.findViewById(R.id.rl_topbar);

        mConfPartisIncallLayout = (ConferenceParticipantsIncallLayout) mView.findViewById(R.id.conferenceParticipantsIncallLayout);

        phoneCallControlsLeftMenu = mView.findViewById(R.id.phoneInCallLeftMenuLayout);
        mCallContollsView.setLeftMenuView(phoneCallControlsLeftMenu);

    }

    /**
     * Picks the current call type's views first, then adds the full-screen overlay. Android 8.0
     * and later require TYPE_APPLICATION_OVERLAY, while earlier versions use TYPE_SYSTEM_ALERT;
     * both need the draw-over-apps permission.
     */
    private void initCallingWindow() {
        initCallViewType();
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            flag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath while touches still
        // reach this one, and TRANSLUCENT lets the layout have transparent parts.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, flag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        mWindowManager.addView(mView, mLayoutParams);
    }

    /**
     * Installs two drag handlers that never act together: the root drags the whole window only
     * when minimized, and the local video drags inside the window only when it is full screen.
     * minimizeWindow calls this again, and each call replaces the earlier listeners.
     */
    private void initTouchLister() {
        mView.setOnClickListener(this);
        mView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false in full-screen mode leaves taps to the click listener, which
                // shows the button bars.
                if (!inCallTopBarView.isMinimized()) {
                    return false;
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the window and finger positions at touch-down so each move
                        // applies the finger's total offset. For example, with the window at x=500
                        // and a touch at rawX=600, moving to rawX=650 puts the window at x=550.
                        initialX = mLayoutParams.x;
                        initialY = mLayoutParams.y;
                        initialTouchX = motionEvent.getRawX();
                        initialTouchY = motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Default gravity
                        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        mLayoutParams.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                        mLayoutParams.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);
                        // mLayoutParams is read at each event, so this uses the params object that
                        // minimizeWindow created most recently.
                        mWindowManager.updateViewLayout(mView, mLayoutParams);
                        return true;
                }
                return false;
            }
        });

        if (mCaptureView != null) {
            mCaptureView.setOnTouchListener(new View.OnTouchListener() {
                float dX, dY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (inCallTopBarView.isMinimized()) {
                        return false;
                    }
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stores the offset between the view's corner and the finger, so the
                            // view keeps the point where it was grabbed. For example, a view at
                            // x=100 touched at rawX=150 gives dX=-50, and a finger at 300 puts the
                            // view at 250.
                            dX = view.getX() - motionEvent.getRawX();
                            dY = view.getY() - motionEvent.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            view.animate()
                                    .x(motionEvent.getRawX() + dX)
                                    .y(motionEvent.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * AUDIO and UNDEFINED show the audio view, while AUDIO_VIDEO hides it and shows both video
     * views; any other type leaves the views unchanged. The keypad always gets the current
     * connection, which is null before resumeCall.
     */
    private void initCallViewType() {
        RCConnection.ConnectionMediaType connectionMediaType = RestcommUtils.getCurrentCallType();

        if (connectionMediaType == RCConnection.ConnectionMediaType.AUDIO || connectionMediaType == RCConnection.ConnectionMediaType.UNDEFINED) {
            showAudioCallView(false, true);
        } else if (connectionMediaType == RCConnection.ConnectionMediaType.AUDIO_VIDEO) {
            removeAudioCallView();
            showVideoCallView();
        }
        keypadView.setConnection(this.connection);
        inCallTopBarView.showCameraIfVideoCall();
    }

    private void showVideoCallView() {
        mView.findViewById(R.id.remote_video_view).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.local_video_view).setVisibility(View.VISIBLE);
        // minimizeWindow later hides or shows the local video view only once this flag is set.
        isLocalVideoViewToShow = true;
    }

    private void removeAudioCallView() {
        mAudioCallView.setVisibility(View.GONE);
    }

    /**
     * With animate false the audio view's animation is hidden right after showing it.
     */
    private void showAudioCallView(boolean show, boolean animate) {
        mAudioCallView.setVisibility(View.VISIBLE);
        mAudioCallView.show();
        if (!animate) {
            mAudioCallView.hideAnimation();
        }
    }


    private boolean isLocalVideoViewToShow = false;

    @Override
    public void onClick(View view) {
        // A tap on the full-screen window shows both bars and restarts the 5 second hide timer.
        if (view == mView && !inCallTopBarView.isMinimized()) {
            showButtonBars();
            scheduleHideButtonBars();
        }
    }

    @Override
    public void onLocalVideo(RCConnection connection) {

    }

    @Override
    public void onRemoteVideo(RCConnection connection) {
    }

    @Override
    public void onConnecting(RCConnection connection) {
        Log.i(TAG, "RCConnection connecting");
    }

    @Override
    public void onConnected(RCConnection connection, HashMap<String, String> customHeaders) {
        Log.i(TAG, "RCConnection connected, customHeaders: " + customHeaders);

        // A video call switches to the video views only once connected; an audio call keeps its
        // view and just stops the animation.
        if (isVideo) {
            removeAudioCallView();
            showVideoCallView();

            inCallTopBarView.showCameraIfVideoCall();


        } else {
            mAudioCallView.hideAnimation();
        }
        mCallContollsView.enableScreenShareIcon();

        // The call timer runs in the top bar on phones and in the control bar on tablets.
        if (!Utils.isTablet(this)) {
            inCallTopBarView.setCallDurationChronometerTimer();
        } else {
            mCallContollsView.setCallDurationChronometerTimer();
        }

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

    }

    @Override
    public void onDisconnected(RCConnection connection) {
        Log.i(TAG, "RCConnection disconnected");
        // The connection is nulled before stopSelf so that onDestroy does not disconnect it a
        // second time.
        this.connection = null;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        stopSelf();
    }

    @Override
    public void onCancelled(RCConnection connection) {
        Log.i(TAG, "RCConnection cancelled");
        this.connection = null;
        stopSelf();
    }

    @Override
    public void onDeclined(RCConnection connection) {
        Log.i(TAG, "RCConnection declined");
        this.connection = null;
        stopSelf();
    }

    /**
     * Shows the error text as a toast, then ends the service as the other terminal callbacks do.
     */
    public void onDisconnected(RCConnection connection, int errorCode, String errorText) {

        Toast.makeText(RestcommIncallService.instance, "RCConnection Error: " + errorText, Toast.LENGTH_SHORT).show();
        this.connection = null;
        stopSelf();
    }

    @Override
    public void onError(RCConnection connection, int errorCode, String errorText) {
        // The instance check avoids a null toast context when onDestroy has already cleared the
        // static reference.
        this.pendingError = true;
        if (RestcommIncallService.instance != null) {
            Toast.makeText(RestcommIncallService.instance, "RCConnection Error: " + errorText, Toast.LENGTH_SHORT).show();
        }
        this.connection = null;
        stopSelf();
    }

    @Override
    public void onDigitSent(RCConnection connection, int digit, String digitString) {
    }

    public void onStatsGathered(RCConnection connection) {

    }

    /**
     * Needs the exact preference text with spaces around the "x", such as "1280 x 720"; any other
     * string, including an empty one, maps to RESOLUTION_DEFAULT.
     */
    private RCConnection.VideoResolution resolutionString2Enum(String res) {
        if (res.equals("160 x 120")) {
            return RCConnection.VideoResolution.RESOLUTION_QQVGA_160x120;
        } else if (res.equals("176 x 144")) {
            return RCConnection.VideoResolution.RESOLUTION_QCIF_176x144;
        } else if (res.equals("320 x 240")) {
            return RCConnection.VideoResolution.RESOLUTION_QVGA_320x240;
        } else if (res.equals("352 x 288")) {
            return RCConnection.VideoResolution.RESOLUTION_CIF_352x288;
        } else if (res.equals("640 x 360")) {
            return RCConnection.VideoResolution.RESOLUTION_nHD_640x360;
        } else if (res.equals("640 x 480")) {
            return RCConnection.VideoResolution.RESOLUTION_VGA_640x480;
        } else if (res.equals("800 x 600")) {
            return RCConnection.VideoResolution.RESOLUTION_SVGA_800x600;
        } else if (res.equals("1280 x 720")) {
            return RCConnection.VideoResolution.RESOLUTION_HD_1280x720;
        } else if (res.equals("1600 x 1200")) {
            return RCConnection.VideoResolution.RESOLUTION_UXGA_1600x1200;
        } else if (res.equals("1920 x 1080")) {
            return RCConnection.VideoResolution.RESOLUTION_FHD_1920x1080;
        } else if (res.equals("3840 x 2160")) {
            return RCConnection.VideoResolution.RESOLUTION_UHD_3840x2160;
        } else {
            return RCConnection.VideoResolution.RESOLUTION_DEFAULT;
        }
    }

    /**
     * Only "15 fps" and "30 fps" select a fixed rate; everything else leaves the choice to the
     * SDK.
     */
    private RCConnection.VideoFrameRate frameRateString2Enum(String frameRate) {
        if (frameRate.equals("15 fps")) {
            return RCConnection.VideoFrameRate.FPS_15;
        } else if (frameRate.equals("30 fps")) {
            return RCConnection.VideoFrameRate.FPS_30;
        } else {
            return RCConnection.VideoFrameRate.FPS_DEFAULT;
        }
    }

    /**
     * Case-sensitive: "opus" in lower case falls through to AUDIO_CODEC_DEFAULT.
     */
    private RCConnection.AudioCodec audioCodecString2Enum(String audioCodec) {
        if (audioCodec.equals("OPUS")) {
            return RCConnection.AudioCodec.AUDIO_CODEC_OPUS;
        } else if (audioCodec.equals("ISAC")) {
            return RCConnection.AudioCodec.AUDIO_CODEC_ISAC;
        } else {
            return RCConnection.AudioCodec.AUDIO_CODEC_DEFAULT;
        }
    }

    /**
     * Case-sensitive names, with VIDEO_CODEC_DEFAULT for empty or unknown values.
     */
    private RCConnection.VideoCodec videoCodecString2Enum(String videoCodec) {
        if (videoCodec.equals("VP8")) {
            return RCConnection.VideoCodec.VIDEO_CODEC_VP8;
        } else if (videoCodec.equals("VP9")) {
            return RCConnection.VideoCodec.VIDEO_CODEC_VP9;
        } else if (videoCodec.equals("H264")) {
            return RCConnection.VideoCodec.VIDEO_CODEC_H264;
        } else {
            return RCConnection.VideoCodec.VIDEO_CODEC_DEFAULT;
        }
    }

    private void initClicks(boolean show) {
    }

    /**
     * Forwards each frame to the current target, and drops and logs frames while no target is set.
     * Both methods lock the proxy, so a target swap never interleaves with a frame delivery.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Image sharing shrinks the call window so the rest of the screen is free.
     */
    private void initImageSharing() {
        this.minimizeWindow(true);
    }

    public boolean isCallWindowMinimized() {
        return inCallTopBarView.isMinimized();
    }

    /**
     * False restores the full-screen window with full-size views and the hide timer. True builds a
     * sizeXY square at the bottom-right: with a 1080 x 2340 display and sizeXY 540, x = 1080 - 540
     * - 10 = 530 and y = 2340 - 540 - 200 = 1600. Each branch builds a new params object, and
     * updateViewLayout applies it at the end.
     */
    public void minimizeWindow(boolean toMinimize) {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            flag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        if (!toMinimize) {
            inCallTopBarView.setMinimized(false);

            mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, flag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            mLayoutParams.x = 0;
            mLayoutParams.y = 0;

            // The local video view comes back only if a video view was shown earlier in this call.
            if (isLocalVideoViewToShow && mCaptureView != null) {
                mCaptureView.setVisibility(View.VISIBLE);
            }


            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRemoteVideoView.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCallContollsView.setLayoutParams(lp);

            inCallTopBarView.showCameraIfVideoCall();
            inCallTopBarView.showStatsIcon(true);
            mCallContollsView.showStatsIcon(true);

            scheduleHideButtonBars();

            initClicks(true);
        } else {
            inCallTopBarView.setMinimized(true);

            mLayoutParams = new WindowManager.LayoutParams(sizeXY, sizeXY, flag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            Point size = new Point();
            Display d = mWindowManager.getDefaultDisplay();
            d.getSize(size);

            mLayoutParams.x = size.x - sizeXY - 10;
            mLayoutParams.y = size.y - sizeXY - 200;


            if (isLocalVideoViewToShow && mCaptureView != null) {
                mCaptureView.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizeXY, sizeXY);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRemoteVideoView.setLayoutParams(lp);

            // A one-pixel-high control bar keeps the view in the layout while taking almost no
            // space in the small window.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCallContollsView.setLayoutParams(lp);

            inCallTopBarView.hideCamera();
            inCallTopBarView.showStatsIcon(false);
            mCallContollsView.hideLeftMenuIfThereIs();

            // The pending hide is cancelled and the top bar forced visible, so a minimized call
            // always shows its bar.
            toolbarHandler.removeCallbacks(toolbarVisibilityRunnable);
            inCallTopBarView.setVisibility(View.VISIBLE);

            initClicks(false);
            // Reinstalls the drag listeners so the small window can be moved.
            initTouchLister();
        }
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    public void toggleKeypad() {
        if (keypadView.getVisibility() == View.VISIBLE) {
            keypadView.hide();
        } else {
            keypadView.show();
        }
    }

    private void showButtonBars() {
        mCallContollsView.setVisibility(View.VISIBLE);
        inCallTopBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while minimized, so a hide runnable queued before minimizing leaves the top bar
     * in place.
     */
    private void hideButtonBars() {
        if (!inCallTopBarView.isMinimized()) {
            mCallContollsView.setVisibility(View.INVISIBLE);
            inCallTopBarView.setVisibility(View.INVISIBLE);

            if (phoneCallControlsLeftMenu != null) {
                phoneCallControlsLeftMenu.setVisibility(View.GONE);
            }
        }
    }

    private void scheduleHideButtonBars() {
        // Removing the pending runnable before posting means repeated taps restart one 5 second
        // countdown rather than stacking several.
        toolbarHandler.removeCallbacks(toolbarVisibilityRunnable);
        toolbarHandler.postDelayed(toolbarVisibilityRunnable, 5000);
    }

    private Runnable toolbarVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtonBars();
        }
    };

    /**
     * Only a full-screen call is asked to minimize; the top bar handles how it does so.
     */
    public void minimiseIfRunning() {
        if (!inCallTopBarView.isMinimized()) {
            inCallTopBarView.minimiseOnActivityPause();
        }
    }

    /**
     * The control bar performs the hangup itself, so its own state is updated along with the call.
     */
    public void performHangup() {
        if (this.mCallContollsView != null) {
            //Hide the control bar and hangup call
            this.mCallContollsView.performHangup();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }


    @Override
    public void onImagesSelection(ArrayList<CustomGallery> list, boolean isCamera) {
    }

    public final void setVolumeControlStream(int volume) {

    }

}
