package com.prinevio.ichframework.restcomm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.linphone.IncomingCallActivity;
import com.prinevio.ichframework.restcomm.ui.CallActivity;

import java.util.HashMap;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

public class RestcommUtils {

    /**
     * Always returns true. Doctor-app calls go through a conference unless the target equals the
     * stored "support" name; all others become a direct call. Nothing is placed while a call
     * service is already running.
     */
    public static boolean makeCall(String to, String userName, boolean isMedia, Context context) {
        if (RestcommIncallService.getInstance() == null) {
            String recodredUserName = MyCommunityUtils.getFromSharedPref(context, "support");
            // recodredUserName must not be null here, because equalsIgnoreCase is called on it.
            if(AppSharedPref.isDoctorApp(context) && !recodredUserName.equalsIgnoreCase(to) ){
                ConferenceEngine.start().createConference(context, to, userName, isMedia, false);
            }else{
                call(to, userName, isMedia, context, false);
            }
        } else {
            Toast.makeText(context, "Already in a call.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Argument-order overload that forwards to the other newOutgoingCall.
     */
    public static void newOutgoingCall(Context context, String from, String to, boolean isVideo, boolean isRecord) {
        newOutgoingCall(from, to, isVideo,isRecord, context);
    }

    public static void newOutgoingCall(String from, String to, boolean isVideo, boolean isRecord, Context context) {
        call(from, to, isVideo, context, isRecord);
    }

    /**
     * Starts RestcommIncallService with an outgoing-call intent that carries only the user-name
     * part of "from" as the DID. The "to" value is passed only as "recordedUserName" when
     * recording is on. Always returns true.
     */
    public static boolean call(String from, String to, boolean isVideo, Context context, boolean isRecord) {
        if (RestcommIncallService.getInstance() == null) {
            Intent intent = new Intent(context, RestcommIncallService.class);
            intent.setAction(RCDevice.ACTION_OUTGOING_CALL);
            intent.putExtra(RCDevice.EXTRA_DID, RestcommUtils.getUserNameFromAOR(from));
            intent.putExtra(RCDevice.EXTRA_VIDEO_ENABLED, isVideo);
            if(isRecord){
                intent.putExtra("recordedUserName",to);
            }
            context.startService(intent);
        } else {
            Toast.makeText(context, "Already in a call.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static void makePSNTCall(String from, String to, String userName, Context context) {
        ConferenceEngine.start().createPSTNAudioOnlyConference(context, from, to,userName);
    }

    /**
     * Returns the text before the first "@", or the whole string when there is no "@"; null or
     * empty input gives null.
     */
    public static String getUserNameFromAOR(final String aor){
        if(aor != null && aor.length() > 0){
            String[] parts = aor.split("@");
            if(parts != null && parts.length > 0){
                return parts[0];
            }
        }
        return null;
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Builds the RCDevice initialisation map from preferences; each key matches its preference
     * name, and the defaults apply when a preference is unset.
     */
    public static HashMap<String,Object> createParameters(SharedPreferences preferences, Context context) {
        HashMap<String,Object> params = new HashMap<String,Object>();

        // you can put an Intent if you want to be notified via an Intent when an incoming call arrives
        // also you can just set it to null
        Intent intent = new Intent(RCDevice.ACTION_INCOMING_CALL, null, context, IncomingCallActivity.class);
        params.put("incoming-call-intent", intent);

        // you can put an Intent if you want to be notified via an Intent when an incoming message arrives
        // also you can just set it to null
        intent = new Intent(RCDevice.ACTION_INCOMING_MESSAGE, null, context, CallActivity.class);
        params.put("incoming-message-intent", intent);

        // the domain of your Restcomm cloud account
        // if you are testing against a local RestComm server it can also be IP (ex. 192.168.1.50) or DNS name
        params.put("pref_proxy_domain", preferences.getString("pref_proxy_domain", ""));

        // The user-name with which you registered your client/device against RestComm
        // Also known as login (ex. bob@cloud.restcomm.com)
        // The domain part (ex. @cloud.restcomm.com) can be omitted
        params.put("pref_sip_user", preferences.getString("pref_sip_user","android-sdk"));

        // The password associated with this client/device
        params.put("pref_sip_password", preferences.getString("pref_sip_password", "1234"));

        // MediaIceServersDiscoveryType enum can be either NoDiscovery, TCP or MediaIceServersAPIv1
        // NoDiscovery --> the SDK user code is responsible for providing both the stun and turn url and credentials
        // TCP --> the sdk will try to retrieve the URLs and credentials using TCP
        // MediaIceServersAPIv1 --> the sdk will try to retrieve the URLs and credentials using an API provided by Restcomm that supports
        // XirSys XSPP v1 protocol
        params.put("media-ice-servers-discovery-type", RCDevice.MediaIceServersDiscoveryType.values()[Integer.parseInt(preferences.getString("media-ice-servers-discovery-type", "0"))]);

        // The turn address and account info - required if you need to go through NAT
        params.put("turn-url", preferences.getString("turn-url", ""));
        params.put("turn-username", preferences.getString("turn-username", ""));
        params.put("turn-password", preferences.getString("turn-password", ""));

        // This is used when MediaIceServersDiscoveryType == MediaIceServersAPIv1
        params.put("ice-domain", preferences.getString("ice-domain", ""));

        // Use this to disable turn and see if only stun suffices
        params.put("turn-enabled", preferences.getBoolean("turn-enabled",true));

        // Use this to disable signaling secure (TLS) - Default is Enabled
        params.put("signaling-secure", preferences.getBoolean("signaling-secure",true));

        // Use this to enable/disable server certificate validation - Default is validation enabled
        params.put("disable-certificate-verification", preferences.getBoolean("disable-certificate-verification",false));

        // The name of the push application for Restcomm Push Notification Server (PNS)
        params.put("push-application-name", preferences.getString("push-application-name", ""));

        // If you are using Restcomm PNS then you need to put your email and password below
        params.put("push-account-email", preferences.getString("push-account-email", ""));
        params.put("push-account-password", preferences.getString("push-account-password", ""));

        // Select this if you want PN for current account
        // This must be true in order for APN to arrive on this registration
        params.put("push-enable-push-for-account", preferences.getBoolean("push-enable-push-for-account",false));

        // The domain for the socket connection (to read Push Notifications from Restcomm PNS - Default use restcomm.com (for Restcomm Cloud PNS).
        params.put("push-domain", preferences.getString("push-domain", ""));
        params.put("push-http-domain", preferences.getString("push-http-domain", ""));

        params.put("push-fcm-key", preferences.getString("push-fcm-key", ""));
        return params;
    }

    /**
     * Reports the media type of the live call, or of the pending call when there is no live one.
     * Incoming calls are judged by remote media and outgoing calls by local media; UNDEFINED means
     * no call or an error.
     */
    public static RCConnection.ConnectionMediaType getCurrentCallType(){
        try {
            RestcommService restcomService = RestcommService.getInstance();
            if(restcomService != null){
                RCDevice rcDevice = restcomService.getDevice();
                if(rcDevice != null){
                    RCConnection connection = rcDevice.getLiveConnection();
                    if (connection == null){
                        connection = rcDevice.getPendingConnection();
                    }
                    if(connection != null){
                        if(connection.isIncoming()){
                            if(connection.getRemoteMediaType() == RCConnection.ConnectionMediaType.AUDIO_VIDEO){
                                return RCConnection.ConnectionMediaType.AUDIO_VIDEO;
                            }else{
                                return RCConnection.ConnectionMediaType.AUDIO;
                            }
                        }else{
                            if(connection.getLocalMediaType() == RCConnection.ConnectionMediaType.AUDIO_VIDEO){
                                return RCConnection.ConnectionMediaType.AUDIO_VIDEO;
                            }else{
                                return RCConnection.ConnectionMediaType.AUDIO;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return RCConnection.ConnectionMediaType.UNDEFINED;
    }

    /**
     * True only when there is a live connection; a pending, unanswered connection does not count.
     */
    public static boolean isCallRunning(){
        RestcommService restcomService = RestcommService.getInstance();
        if(restcomService != null){
            RCDevice rcDevice = restcomService.getDevice();
            if(rcDevice != null){
                RCConnection rcConnection = rcDevice.getLiveConnection();
                if(rcConnection != null){
                    return true;
                }
            }
        }
        return false;
    }
}
