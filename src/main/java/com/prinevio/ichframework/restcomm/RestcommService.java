/*
 * Runs as a foreground Android service that keeps a Restcomm SIP device registered, shows its
 * online or offline state in one persistent notification, and caches the contact list grouped by
 * title. onCreate sets the static SIP header fields and asks the web service for the server host,
 * port and IP. Only a successful lookup leads to binding RCDevice. onServiceConnected then
 * initializes the device or re-attaches this object as its listener, and each later connectivity
 * callback redraws the notification. The static instance and contacts map are read by other
 * classes such as RestcommUtils and are cleared in onDestroy.
 */
package com.prinevio.ichframework.restcomm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.OnContactsRecievedListener;
import com.prinevio.ichframework.livehelp.common.ShareImageSelectionTrigerActivity;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContentTabletFragment;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.mediastream.Log;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCConnectionListener;
import org.restcomm.android.sdk.RCDevice;
import org.restcomm.android.sdk.RCDeviceListener;
import org.restcomm.android.sdk.SignalingClient.JainSipClient.JainSipMessageBuilder;
import org.restcomm.android.sdk.util.RCException;
import org.restcomm.android.sdk.util.RCLogger;

public class RestcommService extends Service implements RCDeviceListener, RCConnectionListener, ServiceConnection {
    private final static String TAG = "RestcommService";
    /**
     * Maps group title to its members, kept in the order the server lists the groups; static, so
     * it outlives a single service object, is null until the first successful load, and is reset
     * to null in onDestroy.
     */
    private static LinkedHashMap<String, List<CommunityUser>> contacts;
    /**
     * Resolved in onCreate from the shared preference "LinphoneLanucher"; because it is static, a
     * failed lookup leaves whatever value an earlier service object set, and null means the
     * notification intent has no target component.
     */
    public static Class<? extends Activity> launcherClassName;
    public String incomingReceivedActivityName;
    /**
     * Set first thing in onCreate and cleared in onDestroy; the lookup callback compares against
     * it to tell whether this object is still the live service.
     */
    private static RestcommService instance = null;
    private String mNotificationTitle;
    private Notification mNotification;;
    private PendingIntent mNotifContentIntent;
    private static final String NOTIFICATION_CHANNEL_ID = "RestcomService.NOTIFICATION_CHANNEL_ID";
    private Intent mediaProjectionPermissionResultData;
    private NotificationManager mNotificationManager;
    /**
     * Every startForeground call reuses this id, so each status change replaces the single
     * notification instead of adding another.
     */
    private final int NOTIFICATION_ID = 890;
    /**
     * Written only by handleConnectivityUpdate; stays false until the device reports its first
     * connectivity status.
     */
    public boolean isOnline = false;

    public static RestcommService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the asynchronous lookup below, whose callback binds only while
        // instance still points at this object.
        instance = this;
        // Warms the static contact cache; with a null listener nothing is notified and the return
        // value is not needed here.
        loadContacts(null);

        LiveHelpUtil.updateRestcommPrefs(this);

        RCLogger.setLogFilePath(getExternalFilesDir(null) + File.separator + "logs" + File.separator + "restcommlogs.txt");

        // These builder fields are static, so they apply to every SIP message the process builds
        // later; they are set before RCDevice is bound so registration already carries the session
        // token and environment.
        JainSipMessageBuilder.SESSION_HEADER_LABEL = "p-hint";

        JainSipMessageBuilder.SESSION_HEADER_VALUE = UserPreference.getSessionToken(this);

        JainSipMessageBuilder.ENVIRONMENT_HEADER_LABEL = "environment";

        JainSipMessageBuilder.ENVIRONMENT_HEADER_VALUE = Constants.ENVIRONMENT;

        String sessionToken = UserPreference.getUserData(this).getSessionToken();
        LiveHelpWebService.getInstance(this).updateContext(this);
        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response != null) {
                    int success = response.optInt("success");
                    if(success == 1)
                    {
                        JSONObject jobjMessage = response.optJSONObject("message");
                        if(jobjMessage != null)
                        {
                            String srV_HOST = jobjMessage.optString("name");
                            int srV_PORT = jobjMessage.optInt("port");
                            String srV_IP = jobjMessage.optString("ip");
                            JainSipMessageBuilder.SRV_HOST = srV_HOST;
                            JainSipMessageBuilder.SRV_PORT = srV_PORT;
                            JainSipMessageBuilder.SRV_IP = srV_IP;
                        }
                        // The lookup reply may arrive after this service was destroyed or
                        // replaced; binding only when this object is still the current instance
                        // keeps a dead service from binding. A success reply without a message
                        // object still binds, using whatever server values were set before.
                        if (RestcommService.instance == RestcommService.this) {
                            bindService(new Intent(RestcommService.this, RCDevice.class), RestcommService.this, BIND_AUTO_CREATE);
                        }
                    }
                }
            }
        };
        // Asynchronous: binding to RCDevice waits for this reply, so a failed or unsuccessful
        // lookup leaves the device unbound and the notification at its offline state.
        LiveHelpWebService.getInstance(this).srvlookup(webServiceCallback, sessionToken);
        incomingReceivedActivityName = MyCommunityUtils.getFromSharedPref(this, "LinphoneLanucher");
        try {
            if (incomingReceivedActivityName != null) {
                // The stored name is trusted to be an Activity subclass; a ClassNotFoundException
                // is only logged.
                launcherClassName = (Class<? extends Activity>) Class.forName(incomingReceivedActivityName);
            }
        } catch (ClassNotFoundException e) {
            Log.e(e);
        }

        Intent notifIntent;
        // With no launcher class an empty Intent is used, so tapping the notification has no
        // explicit activity target.
        notifIntent = launcherClassName != null ? new Intent(this, launcherClassName) : new Intent();
        notifIntent.putExtra("Notification", true);
        // CLEAR_TOP with SINGLE_TOP brings an existing launcher instance forward instead of
        // stacking a new one, and the "Notification" extra tells it the notification opened it.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes later calls with the same intent reuse
        // this PendingIntent, replacing its extras.
        mNotifContentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationTitle = getString(R.string.app_name);
        // Starts with the offline icon and empty text; the real status replaces it once the device
        // reports connectivity.
        mNotification = createCustomNotification(this, mNotificationTitle, "",R.drawable.offline, 0, mNotifContentIntent, true);
        startForeground(NOTIFICATION_ID, mNotification);
    }

    public Intent getMediaProjectionPermissionsData() {
        return mediaProjectionPermissionResultData;
    }

    /**
     * Builds the notification from a custom RemoteViews layout; the title shown comes from
     * mNotificationTitle, and level both picks the tint and selects the small icon's entry in a
     * level-list drawable.
     */
    private Notification createCustomNotification(Context context, String title, String contentText, int images, int level, PendingIntent pendingIntent, boolean isOngoing) {
        RemoteViews customNotificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        customNotificationView.setImageViewResource(R.id.image, images);
        customNotificationView.setTextViewText(R.id.title, mNotificationTitle);
        customNotificationView.setTextViewText(R.id.text, contentText);

        // Worked values from handleConnectivityUpdate: online passes level 0 and keeps yellowish,
        // offline passes level 3 and switches to live_help_color.
        int color = getResources().getColor(R.color.yellowish);
        if (level > 0) {
            color = getResources().getColor(R.color.live_help_color);
        }

        String channel_01_name = "md_channel_010";
        // Notification channels exist only from Android O; creating a channel whose id already
        // exists does not add a second one, so calling this on every status update is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channel_01_name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContent(customNotificationView)
                .setContentText("")
                .setSmallIcon(R.drawable.live_help_status_level, level)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        // Set color for Android 5.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Tints the small icon and header with the colour chosen from level.
            builder.setColor(color);
        }
        // Build the notification
        Notification notification = builder.build();

        return notification;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // When a call is active, hangup is posted to the main thread and stopping waits 3000 ms so
        // the hangup can run first; with no call the service stops at once.
        if( RestcommIncallService.getInstance() != null){
            new Handler(Looper.getMainLooper()).post(() -> RestcommIncallService.getInstance().performHangup());

            Handler h = new Handler();
            h.postDelayed(() -> removeFromTask(rootIntent),3000);
        } else {
            removeFromTask(rootIntent);
        }
    }

    /**
     * The root intent is not used; removing the task just stops the service, which leads to
     * onDestroy.
     */
    private void removeFromTask(final Intent rootIntent) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Teardown order: drop the contact cache, end any call, unbind, release the device, then
        // clear instance so getInstance reports no service.
        contacts = null;
        stopIncallService();
        // The flag guards unbindService, which throws IllegalArgumentException if the service was
        // never bound, as happens when the server lookup failed.
        if (serviceBound) { unbindService(this); serviceBound = false; }
        if(device != null) device.release();
        instance = null;
        super.onDestroy();
    }

    /**
     * Closes the share-image activity if it is open and hangs up the in-call service if one
     * exists; both are looked up through their static instances.
     */
    private void stopIncallService(){
        if(ShareImageSelectionTrigerActivity.instance != null){
            ShareImageSelectionTrigerActivity.instance.finish();
        }
        if(RestcommIncallService.getInstance() != null){
            RestcommIncallService.getInstance().hangup();
        }
    }

    //
    // On-going call state
    //

    private RCDevice device;
    private RCConnection connection;
    private RCConnection pendingConnection;
    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy, and read only by
     * onDestroy to decide whether to unbind.
     */
    boolean serviceBound = false;

    /**
     * Null until onServiceConnected runs; RestcommUtils reads it to find the live or pending
     * connection.
     */
    public RCDevice getDevice() { return device; }

    //
    // ServiceConnection methods
    //

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        android.util.Log.i("RestcommService", "%% onServiceConnected");

        device = ((RCDevice.RCDeviceBinder) binder).getService();
        // A fresh device is initialized with parameters from the default shared preferences and
        // reports back through onInitialized; a device already running only needs this object set
        // again as its listener.
        if (!device.isInitialized()) {
            HashMap<String, Object> params = RestcommUtils.createParameters(preferences, getApplicationContext());
            device.setLogLevel(2);
            try {
                device.initialize(getApplicationContext(), params, this);
            }
            catch (RCException e) {
                // Initialization failure is only logged; the device reference is kept and the
                // service stays bound.
                android.util.Log.e("RestcommService", e.errorText);
            }
        } else {
            device.setDeviceListener(this);
            device.getLiveConnection();
        }

        // Set whatever the initialization outcome, so onDestroy always unbinds a connection that
        // was made.
        serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        android.util.Log.i("RestcommService", "%% onServiceDisconnected");
        serviceBound = false;
    }

    // RCDeviceListener methods

    public void onStartListening(RCDevice device, RCDeviceListener.RCConnectivityStatus status) {

    }

    /**
     * Only logs the status text; listening state is not tracked here.
     */
    public void onStopListening(RCDevice device, int statusCode, String statusText) {
        android.util.Log.i("RestcommService", statusText);
    }

    @Override
    public void onConnectivityUpdate(RCDevice device, RCDeviceListener.RCConnectivityStatus status) {
        // A null status text makes handleConnectivityUpdate build the text itself from the status
        // alone.
        handleConnectivityUpdate(status,null);
    }

    @Override
    public void onReleased(RCDevice device, int statusCode, String statusText) {
    }

    @Override
    public void onConnecting(RCConnection connection) {
        android.util.Log.i("RestcommService", "RCConnection connecting");
    }

    @Override
    public void onConnected(RCConnection connection, HashMap<String, String> headers) {
        android.util.Log.i("RestcommService", "RCConnection connected");
    }

    public void onDisconnected(RCConnection connection, int statusCode, String statusText) {
        android.util.Log.i("RestcommService", statusText);
        // Each end-of-call callback clears both connection fields so no stale call reference
        // remains.
        this.connection = null;
        this.pendingConnection = null;
    }

    @Override
    public void onLocalVideo(RCConnection connection) {

    }

    @Override
    public void onRemoteVideo(RCConnection connection) {

    }

    @Override
    public void onDisconnected(RCConnection connection) {
        android.util.Log.i("RestcommService", "RCConnection disconnected");
        this.connection = null;
        this.pendingConnection = null;
    }

    @Override
    public void onCancelled(RCConnection connection) {
        android.util.Log.i("RestcommService", "RCConnection cancelled");
        this.connection = null;
        this.pendingConnection = null;
    }

    @Override
    public void onDeclined(RCConnection connection) {
        android.util.Log.i("RestcommService", "RCConnection declined");
        this.connection = null;
        this.pendingConnection = null;
    }

    @Override
    public void onInitialized(RCDevice device, RCDeviceListener.RCConnectivityStatus status, int statusCode, String statusText) {
        android.util.Log.i("RestcommService", "onInitialized");
        // The status text passed here is replaced inside handleConnectivityUpdate; only the status
        // decides what is shown.
        handleConnectivityUpdate(status,statusText);
    }

    @Override
    public void onReconfigured(RCDevice device, RCDeviceListener.RCConnectivityStatus status, int statusCode, String statusText) {
        handleConnectivityUpdate(status,statusText);
    }

    @Override
    public void onDigitSent(RCConnection connection, int statusCode, String statusText) {

    }

    @Override
    public void onError(RCConnection connection, int statusCode, String statusText) {

    }

    /**
     * Both branches give the same outcome: RCConnectivityStatusNone yields "Offline", the offline
     * icon, level 3 and isOnline false, and any other status yields "Online", the online icon and
     * level 0; a passed-in status text is always overwritten.
     */
    public void handleConnectivityUpdate(RCDeviceListener.RCConnectivityStatus status,String statusText) {
        int images = R.drawable.online;
        int level = 0;
        isOnline = true;
        if(statusText == null) {
            statusText = "Online";
            if (status == RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusNone) {
                statusText = "Offline";
                images = R.drawable.offline;
                isOnline = false;
                level = 3;
            }
        }else{
            if (status == RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusNone) {
                statusText = "Offline";
                images = R.drawable.offline;
                isOnline = false;
                level = 3;
            } else {
                statusText = "Online";
            }
        }

        // The tablet fragment is told only when it currently exists.
        if (LiveHelpContentTabletFragment.getInstance() != null) {
            LiveHelpContentTabletFragment.getInstance().updateStatus(isOnline);
        }
        mNotification = createCustomNotification(this, mNotificationTitle, statusText, images, level, mNotifContentIntent, true);
        // Calling startForeground again with the same id replaces the shown notification with the
        // new status.
        startForeground(NOTIFICATION_ID, mNotification);

    }

    @Override
    public void onMessageSent(RCDevice device, int statusCode, String statusText, String messageId) {
    }

    @Override
    public void onError(RCDevice device, int statusCode, String statusText) {
    }

    /**
     * Returns the shared map itself, so callers see and can change the live cache.
     */
    public static LinkedHashMap<String, List<CommunityUser>> getContacts() {
        return contacts;
    }

    public static void setContacts(LinkedHashMap<String, List<CommunityUser>> contacts) {
        RestcommService.contacts = contacts;
    }

    /**
     * Three paths: a non-empty cache is returned directly when there is no listener, or handed to
     * the listener with code 1 while null is returned; an empty cache while online starts an
     * asynchronous fetch and returns null; an empty cache while offline returns null and never
     * calls the listener.
     */
    public LinkedHashMap<String, List<CommunityUser>> loadContacts(OnContactsRecievedListener onContactsRec){
        if(contacts != null && contacts.size() > 0 ){
            if(onContactsRec == null){
                return contacts;
            }
            onContactsRec.onApiResults(1,"",contacts);
        } else if (MyCommunityUtils.isOnline(this)){
            CommunityWebService.getInstance(this).updateContext(this);
            WebServiceV2.WebServiceCallback responseCallback=new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    int responseCode = 0;
                    String responseMessage = "";
                    // A reply without "success" leaves code 0 and an empty message; a code other
                    // than 1 passes the server's "message" string on as the error text.
                    if (response != null && response.has("success")) {
                        responseCode = response.optInt("success");
                        if (responseCode == 1) {
                            JSONArray jsonArrayContacts = response.optJSONArray("message");
                            if (jsonArrayContacts != null) {
                                // Each array element is one group: its "title" becomes the map key
                                // and its "members" array becomes the list.
                                for (int nIndex = 0; nIndex < jsonArrayContacts.length(); nIndex++) {
                                    JSONObject jsonObjectGroup = jsonArrayContacts.optJSONObject(nIndex);
                                    String groupTitle = jsonObjectGroup.optString("title");
                                    List<CommunityUser> communityUserListSet = new ArrayList<CommunityUser>();
                                    JSONArray jsonArrayGroupMember = jsonObjectGroup.optJSONArray("members");
                                    if (jsonArrayGroupMember != null) {
                                        for (int nListIndex = 0; nListIndex < jsonArrayGroupMember.length(); nListIndex++) {
                                            CommunityUser communityUser = new CommunityUser();
                                            JSONObject jsonObjectListNode = jsonArrayGroupMember.optJSONObject(nListIndex);
                                            // Only fields present in the member object are set, so
                                            // absent keys keep CommunityUser's defaults.
                                            if (jsonObjectListNode.has("id")) {
                                                communityUser.setId(jsonObjectListNode.optString("id"));
                                            }
                                            if (jsonObjectListNode.has("fullName")) {
                                                communityUser.setFullName(jsonObjectListNode.optString("fullName"));
                                            }
                                            if (jsonObjectListNode.has("imageURL")) {
                                                communityUser.setImageUrl(jsonObjectListNode.optString("imageURL"));
                                            }
                                            if (jsonObjectListNode.has("imageURL_small")) {
                                                communityUser.setImageURL_small(jsonObjectListNode.optString("imageURL_small"));
                                            }
                                            if (jsonObjectListNode.has("type")) {
                                                communityUser.setUserType(jsonObjectListNode.optString("type"));
                                            }
                                            if (jsonObjectListNode.has("aor")) {
                                                String aor = jsonObjectListNode.optString("aor");
                                                communityUser.setAor(aor);
                                                if (aor != null && aor.length() > 0) {
                                                    // The user name is the part before the first "@":
                                                    // "name@domain" gives "name", and an aor without "@"
                                                    // is used whole; getContact later matches on this
                                                    // value.
                                                    String[] parts = aor.split("@");
                                                    if (parts != null && parts.length > 0) {
                                                        communityUser.setUserName(parts[0]);
                                                    }
                                                }
                                            }
                                            communityUserListSet.add(communityUser);
                                        }
                                    }
                                    // Groups are merged into any existing map, so a title seen
                                    // again replaces that group's list rather than adding a second
                                    // entry.
                                    if(contacts == null){
                                        contacts = new LinkedHashMap<>();
                                    }
                                    if(groupTitle != null){
                                        contacts.put(groupTitle,communityUserListSet);
                                    }
                                }
                            }
                        } else {
                            responseMessage = response.optString("message");
                        }
                    }
                    if(contacts != null){
                        android.util.Log.i("RestcommService", "User Contacts Size: " + Integer.toString(contacts.size()));

                    }
                    // The listener always gets a result once the reply arrives, including on
                    // failure, where the map may still be null.
                    if(onContactsRec!= null){
                        onContactsRec.onApiResults(responseCode,responseMessage,contacts);
                    }

                }
            };
            LiveHelpWebService.getInstance(this).getGetContacts(false, responseCallback, UserPreference.getUserData(this).getSessionToken());
        }
        // Reached by every path except a cached map with no listener, so a caller wanting data
        // must rely on the listener.
        return null;
    }

    /**
     * Linear search through every group for the first member whose user name equals the argument;
     * groups are checked in map order, so a name in two groups returns the earlier one, and a null
     * or empty name or no cache returns null.
     */
    public CommunityUser getContact(String nUserName){
        if(nUserName == null || nUserName.isEmpty() || contacts == null) return null;
        for (Map.Entry<String, List<CommunityUser>> entry : contacts.entrySet()) {
            List<CommunityUser> value = entry.getValue();
            if(value != null && value.size() > 0){
                for(CommunityUser user : value){
                    String userName = user.getUserName();
                    if(userName != null && userName.equals(nUserName)){
                        return user;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; they reach it through
        // getInstance instead.
        return null;
    }

    public void screenShare() {
    }

}
