package com.prinevio.ichframework.livehelp.linphone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.Log;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.OnContactsRecievedListener;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.restcomm.RestcommService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * Owns the SIP core of live help while LinphoneService runs, with the in-call state the call
 * screens share (video on, content sharing, GSM call), audio routing, and the live help contacts
 * (kept by RestcommService).
 */
public class LinphoneManager {

    private static final String TAG = "LinphoneManager";

    /** Called when a call has ended and the live help screen should be rebuilt. */
    public interface RefreshLiveHelpListener {
        void onRefreshLiveHelp();
    }

    private static LinphoneManager instance;
    private static final List<LinphoneSimpleListener> listeners = new ArrayList<>();

    private final Context mContext;
    private LinphoneCore mLc;
    private boolean videoTurnedON = true;
    private boolean contentSharingON;
    /** True while a regular phone call is active. */
    private boolean callGsmON;
    private RefreshLiveHelpListener refreshLiveHelpListener;

    private LinphoneManager(Context context) {
        mContext = context.getApplicationContext();
        mLc = new LinphoneCore();
        resetCameraFromPreferences();
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.mLc = null;
            instance = null;
        }
    }

    /**
     * Starts the live help calling service (SIP core and the Restcomm device) if it is not
     * running.
     */
    public static void startLiveHelpCallingModule(Context context) {
        context.startService(new Intent(context, LinphoneService.class));
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /** The SIP core; before the calling service has created one, an idle core (no call in progress). */
    public static synchronized LinphoneCore getLc() {
        return instance != null ? instance.mLc : new LinphoneCore();
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }

    public static LinphoneCall getCurrentCallIfAny() {
        LinphoneCore lc = getLcIfManagerNotDestroyedOrNull();
        return lc != null ? lc.getCurrentCall() : null;
    }

    /**
     * Ends every running call: the SIP calls and the Restcomm call window.
     */
    public static void hangupAllCall() {
        LinphoneCore lc = getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.terminateAllCalls();
        }
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().hangup();
        }
    }

    /**
     * The display name of the address, else its user name, else its URI; null for no address.
     */
    public static String extractADisplayName(Resources r, LinphoneAddress address) {
        if (address == null) {
            return null;
        }
        if (address.getDisplayName() != null && !address.getDisplayName().isEmpty()) {
            return address.getDisplayName();
        }
        if (address.getUserName() != null && !address.getUserName().isEmpty()) {
            return address.getUserName();
        }
        return address.asStringUriOnly();
    }

    public static void addListener(LinphoneSimpleListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(LinphoneSimpleListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static LinkedHashMap<String, List<CommunityUser>> getContacts() {
        return RestcommService.getContacts();
    }

    public static void setContacts(LinkedHashMap<String, List<CommunityUser>> contacts) {
        RestcommService.setContacts(contacts);
    }

    /**
     * Contacts come from the calling service (cached or fetched); without it only the cache is
     * reported.
     */
    public void loadContacts(OnContactsRecievedListener listener) {
        if (RestcommService.getInstance() != null) {
            RestcommService.getInstance().loadContacts(listener);
        } else {
            listener.onApiResults(0, "", getContacts());
        }
    }

    public boolean isVideoEnabled(LinphoneCall call) {
        return call != null && call.getCurrentParams() != null && call.getCurrentParams().getVideoEnabled();
    }

    /**
     * Re-invites the current call with video; false when there is no call, it already has video,
     * or the update was refused.
     */
    public boolean addVideo() {
        LinphoneCall call = mLc.getCurrentCall();
        if (call == null || isVideoEnabled(call)) {
            return false;
        }
        LinphoneCallParams params = call.getCurrentParamsCopy();
        params.setVideoEnabled(true);
        mLc.enableVideo(true, true);
        return mLc.updateCall(call, params) == 0;
    }

    /**
     * Back to the default camera: the front one when there is one.
     */
    public void resetCameraFromPreferences() {
        int device = 0;
        for (AndroidCameraConfiguration.AndroidCamera camera : AndroidCameraConfiguration.retrieveCameras()) {
            if (camera.frontFacing) {
                device = camera.id;
                break;
            }
        }
        mLc.setVideoDevice(device);
    }

    public void routeAudioToSpeaker() {
        mLc.enableSpeaker(true);
    }

    public void routeAudioToReceiver() {
        mLc.enableSpeaker(false);
    }

    public boolean isVideoTurnedON() {
        return videoTurnedON;
    }

    public void setVideoTurnedON(boolean videoTurnedON) {
        this.videoTurnedON = videoTurnedON;
    }

    public boolean isContentSharingON() {
        return contentSharingON;
    }

    public void setIsContentSharingON(boolean contentSharingON) {
        this.contentSharingON = contentSharingON;
    }

    public void setCallGsmON(boolean callGsmON) {
        this.callGsmON = callGsmON;
    }

    public void connectivityChanged(ConnectivityManager cm, Boolean noConnectivity) {
        Log.i(TAG, noConnectivity ? "Network lost" : "Network available");
    }

    public void setRefreshLiveHelpListener(RefreshLiveHelpListener listener) {
        refreshLiveHelpListener = listener;
    }

    public void refreshLiveHelp() {
        if (refreshLiveHelpListener != null) {
            refreshLiveHelpListener.onRefreshLiveHelp();
        }
    }

    /**
     * A picture file sent in place of the camera while video is turned off; written once from the
     * "camera turned off" drawable.
     */
    public String getNoVideoPlaceHolderImagePath() {
        File file = new File(mContext.getFilesDir(), "no_video_placeholder.png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_help_camera_turned_off);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot write the no-video picture: " + e.getMessage());
            }
        }
        return file.getAbsolutePath();
    }
}
