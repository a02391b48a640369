package org.restcomm.android.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.restcomm.android.sdk.util.RCException;

import java.util.HashMap;

/**
 * Stand-in for the Restcomm Android SDK's RCDevice (the SDK is served by no registry).
 * Purpose: the calling device, a Service the app binds to. It keeps the parameters it is
 * initialised with and reports to its listener; calls it places connect at once (see
 * RCConnection); no signalling server is reached and no media flows. A call arriving from the
 * network is handed to it through incomingCall, as the signalling would deliver it.
 */
public class RCDevice extends Service {
    public static final String ACTION_OUTGOING_CALL = "org.restcomm.android.sdk.ACTION_OUTGOING_CALL";
    public static final String ACTION_INCOMING_CALL = "org.restcomm.android.sdk.ACTION_INCOMING_CALL";
    public static final String ACTION_INCOMING_CALL_ANSWER_AUDIO = "org.restcomm.android.sdk.ACTION_INCOMING_CALL_ANSWER_AUDIO";
    public static final String ACTION_INCOMING_CALL_ANSWER_VIDEO = "org.restcomm.android.sdk.ACTION_INCOMING_CALL_ANSWER_VIDEO";
    public static final String ACTION_INCOMING_MESSAGE = "org.restcomm.android.sdk.ACTION_INCOMING_MESSAGE";
    public static final String ACTION_CALL_DISCONNECT = "org.restcomm.android.sdk.ACTION_CALL_DISCONNECT";
    public static final String ACTION_RESUME_CALL = "org.restcomm.android.sdk.ACTION_RESUME_CALL";
    public static final String EXTRA_DID = "org.restcomm.android.sdk.EXTRA_DID";
    public static final String EXTRA_VIDEO_ENABLED = "org.restcomm.android.sdk.VIDEO_ENABLED";
    public static final String EXTRA_CUSTOM_HEADERS = "org.restcomm.android.sdk.CUSTOM_HEADERS";

    /** Purpose: how the ICE (STUN/TURN) servers are found. */
    public enum MediaIceServersDiscoveryType {
        NoDiscovery, TCP, MediaIceServersAPIv1
    }

    /** Purpose: the binder handed to the app, leading to the device. */
    public class RCDeviceBinder extends Binder {
        public RCDevice getService() {
            return RCDevice.this;
        }
    }

    private final IBinder binder = new RCDeviceBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private HashMap<String, Object> parameters;
    private RCDeviceListener listener;
    private boolean initialized;
    private int logLevel;
    private RCConnection liveConnection;
    private RCConnection pendingConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Keeps the parameters and reports onInitialized with the device's network as its connectivity. */
    public void initialize(Context context, HashMap<String, Object> parameters, RCDeviceListener deviceListener) throws RCException {
        if (initialized) throw new RCException("RCDevice is already initialized");
        this.context = context;
        this.parameters = parameters;
        this.listener = deviceListener;
        initialized = true;
        final RCDeviceListener.RCConnectivityStatus status = connectivityStatus();
        handler.post(() -> {
            if (listener != null) listener.onInitialized(this, status, 0, "Success");
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDeviceListener(RCDeviceListener deviceListener) {
        this.listener = deviceListener;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /** Places a call to parameters "username"; it reports to the given listener. */
    public RCConnection connect(HashMap<String, Object> parameters, RCConnectionListener connectionListener) throws RCException {
        if (!initialized) throw new RCException("RCDevice is not initialized");
        if (liveConnection != null) throw new RCException("A call is already in progress");
        liveConnection = new RCConnection(this, parameters, connectionListener);
        liveConnection.open();
        return liveConnection;
    }

    /** The call in progress, or null. */
    public RCConnection getLiveConnection() {
        return liveConnection;
    }

    /** The incoming call waiting to be answered, or null. */
    public RCConnection getPendingConnection() {
        return pendingConnection;
    }

    /** A call from peer arrives: it waits as the pending connection and the "incoming-call-intent" is started with its caller. */
    public void incomingCall(String peer, boolean video) {
        pendingConnection = new RCConnection(this, peer, video);
        Intent intent = new Intent((Intent) parameters.get("incoming-call-intent")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DID, peer).putExtra(EXTRA_VIDEO_ENABLED, video).putExtra(EXTRA_CUSTOM_HEADERS, new HashMap<String, String>());
        context.startActivity(intent);
    }

    /** Drops the call in progress and the initialisation, then reports onReleased. */
    public void release() {
        if (liveConnection != null) liveConnection.disconnect();
        initialized = false;
        final RCDeviceListener released = listener;
        listener = null;
        if (released != null) handler.post(() -> released.onReleased(this, 0, "Success"));
    }

    void connectionEnded(RCConnection connection) {
        if (liveConnection == connection) liveConnection = null;
        if (pendingConnection == connection) pendingConnection = null;
    }

    void connectionAccepted(RCConnection connection) {
        pendingConnection = null;
        liveConnection = connection;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    private RCDeviceListener.RCConnectivityStatus connectivityStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusNone;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusWiFi;
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusEthernet;
        return RCDeviceListener.RCConnectivityStatus.RCConnectivityStatusCellular;
    }
}
