package com.prinevio.ichframework.safepass;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location service that reports the device position on a two-minute request interval. It stays
 * alive by becoming a foreground service when its last client unbinds, and asks for a restart by
 * broadcast when destroyed while logged in.
 */
public class TestLocationService extends Service {

    /**
     * Static flag read by other code; it is set in onStartCommand and cleared in onDestroy and
     * onLowMemory, so it can report false while the service still runs after low memory.
     */
    public static boolean isServiceRunning = false;

    private static final String TAG = TestLocationService.class.getSimpleName();
    /**
     * Only a default: onCreate overwrites it, but EXTRA_STARTED_FROM_NOTIFICATION is built from
     * this initial value when the class loads and does not change afterwards.
     */
    private static String PACKAGE_NAME = "com.iCancerHealth.ICHPatientApp";
    /**
     * Set in onCreate, so it is null until the first instance has been created.
     */
    static String ACTION_BROADCAST_SERVICE_RESTART;

    static final String SERVICE_RESTART = ".SafepassLocationServiceRestart";
    private FusedLocationProviderClient mFusedLocationClient;
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    private final IBinder mBinder = new LocalBinder();
    /**
     * 1000 * 60 * 2 = 120000 ms, a two-minute interval; the fastest interval is half of that,
     * 60000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 2;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final int NOTIFICATION_ID = 12345678;
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private Handler mServiceHandler;
    private static final String CHANNEL_ID = "channel_01";

    private String userId;
    private String accountId;


    @Override
    public void onCreate() {
        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreate() service");
        // Loads the user and account ids before any location can be sent; sendMsg reloads them if
        // userId is still null.
        setUserId(this);
        PACKAGE_NAME = Utility.getPackageName(this);
        ACTION_BROADCAST_SERVICE_RESTART = PACKAGE_NAME + SERVICE_RESTART;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };
        // The request must exist before requestLocationUpdates at the end of onCreate uses it.
        createLocationRequest();
        getLastLocation();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);

            NotificationChannel mNotificationChannel =
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel is built with default importance and then lowered to low importance
            // before it is registered, so ongoing notifications on it stay quiet.
            mNotificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
        // This also calls startService on this class, so the service stays started and does not
        // end when clients unbind.
        requestLocationUpdates(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.LOGD("SAFE_PASS_FLOW", "onStartCommand() Service started");
        // intent is dereferenced without a null check; with START_NOT_STICKY the system does not
        // restart the service with a null intent, but any caller must pass one.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);

        // When launched from the notification, updates are removed and the service stops, yet
        // isServiceRunning is still set to true below.
        if (startedFromNotification) {
            removeLocationUpdates(this);
            stopSelf();
        }
        isServiceRunning = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called when the configuration changes
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client binds with this service. The service should cease to be a
        // foreground service when that happens.
        LogUtils.LOGD("SAFE_PASS_FLOW", "in onBind()");
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client binds once again with this service. The service should cease
        // to be a foreground service when that happens.
        LogUtils.LOGD("SAFE_PASS_FLOW","in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.LOGD("SAFE_PASS_FLOW", "Last client unbound from service");
        // Called when the last client unbinds from this service. If this method is called due
        // to a configuration change, we do nothing. Otherwise, we make this service a
        // foreground service.
        if (!mChangingConfiguration && Utils.requestingLocationUpdates(this)) {
            LogUtils.LOGD("SAFE_PASS_FLOW", "Starting foreground service");
            LogUtils.LOGD("SAFE_PASS_FLOW", "Unbind start forground service");
            startForeground(NOTIFICATION_ID, getNotification());
        }
        // Returning true makes the system call onRebind for later binds, which takes the service
        // out of the foreground again.
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        // Drops pending work on the handler thread. The thread itself is not quit here.
        mServiceHandler.removeCallbacksAndMessages(null);
        LogUtils.LOGD("SAFE_PASS_FLOW", "onDestroy()");
        LogUtils.LOGD("SAFE_PASS_FLOW", "onDestroy() Going to shut down service");
        removeLocationUpdates(this);
        isServiceRunning = false;
        // The restart broadcast is sent only while a user is logged in, so logging out lets the
        // service stay down.
        if (com.prinevio.ichframework.Utills.Utils.isLogedIn(this)) {
            sendServiceStartBroadcastReceiver();
        }


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        isServiceRunning = false;
    }

    public void requestLocationUpdates(Context context) {
        LogUtils.LOGD("SAFE_PASS_FLOW", "Requesting location updates");
        Utils.setRequestingLocationUpdates(this, true);
        // Starting the service from within itself keeps it in the started state, which is what
        // keeps it running after the last unbind.
        startService(new Intent(getApplicationContext(), TestLocationService.class));
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            // If permission is missing, the stored flag is reset so onUnbind will not promote the
            // service to the foreground.
            Utils.setRequestingLocationUpdates(this, false);
            LogUtils.LOGE("SAFE_PASS_FLOW", "Lost location permission. Could not request updates. " + e);
        }
    }

    public void removeLocationUpdates(Context context) {
        LogUtils.LOGD("SAFE_PASS_FLOW", "Removing location updates");
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            Utils.setRequestingLocationUpdates(this, false);
            // Removing updates also stops the service; the stored flag becomes false only if the
            // removal call did not throw.
            stopSelf();
        } catch (SecurityException e) {
            Utils.setRequestingLocationUpdates(this, true);
            LogUtils.LOGE("SAFE_PASS_FLOW", "Lost location permission. Could not remove updates. " + e);
        }
    }

    /**
     * Builds the ongoing foreground notification; it returns null if the target activity class
     * cannot be loaded or building fails.
     */
    private Notification getNotification() {
        try {
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pi= PendingIntent.getActivities(TestLocationService.this, 0,
                    new Intent[]{new Intent(this, Class.forName("com.selbevan.home.ui.view.AppContainer"))},PendingIntent.FLAG_UPDATE_CURRENT);

            // A local variable that hides the CHANNEL_ID field: it is empty below API 26, where
            // channels do not exist, and "channel_01" otherwise.
            String CHANNEL_ID = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CHANNEL_ID = "channel_01";
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                    CHANNEL_ID);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("");
            bigTextStyle.bigText("");
            Notification notification = builder.setStyle(bigTextStyle).setContentTitle(getResources().getString(R.string.app_name)).setContentText("")
                    .setContentIntent(pi).setOngoing(true).setSound(null).setPriority(Notification.PRIORITY_LOW)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setColor(getResources().getColor(R.color.app_color))
                    .setSmallIcon(R.drawable.ic_notification_logo).build();
            return notification;
        } catch (Exception e) {
            LogUtils.LOGE("SAFE_PASS_FLOW", "exception notification" + e);
            return null;
        }
    }

    /**
     * Sends the last known location once at startup, so the server gets a position before the
     * first update arrives.
     */
    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                Location location = task.getResult();
                                sendMsg(location);
                            } else {
                                LogUtils.LOGD("SAFE_PASS_FLOW", "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException e) {
            LogUtils.LOGE("SAFE_PASS_FLOW", "Lost location permission." + e);
        }
    }

    private void onNewLocation(Location location) {
        try {
            LogUtils.LOGD("SAFE_PASS_FLOW", "New Location data received");
            // Refreshes the notification only while the service is in the foreground; the location
            // is sent either way.
            if (serviceIsRunningInForeground(this)) {
                mNotificationManager.notify(NOTIFICATION_ID, getNotification());
            }
            sendMsg(location);

        } catch (Exception e) {
            LogUtils.LOGE("SAFE_PASS_FLOW", "onNewLocation" + e);
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // getRunningServices is limited on newer Android to the caller's own services, which is
        // enough to check this class.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setUserId(Context context) {
        UserModel userModel = UserPreference.getUserData(context);
        // getUserData is dereferenced directly, so stored user data must exist whenever the
        // service is created.
        userId = userModel.getId();
        accountId = userModel.getAccountId();
    }

    //Send msg to server
    private void sendMsg(Location mCurrentLocation) {
        // A null fix is dropped silently, so nothing is sent.
        if (mCurrentLocation == null) return;
        JSONObject locationObject = new JSONObject();
        double altitude = mCurrentLocation.getAltitude();
        double latitude = mCurrentLocation.getLatitude();
        double longitude = mCurrentLocation.getLongitude();
        if (userId == null) {
            setUserId(this);
        }
        try {
            locationObject.put("accountId", accountId);
            locationObject.put("userId", userId);
            locationObject.put("latitude", latitude);
            locationObject.put("longitude", longitude);
            locationObject.put("altitude", altitude);
            // Offline fixes are not queued; they are logged and lost.
            if (com.prinevio.ichframework.Utills.Utils.isOnline(this)) {
                RestSafePassServiceHelper.getInstance().sendLocation(locationObject.toString());
            } else {
                LogUtils.LOGD("SAFE_PASS_FLOW", "No Network, not going to send location");
            }
        } catch (JSONException e) {
            LogUtils.LOGE("SAFE_PASS_FLOW", "Error in sending data " + e.getMessage());
        }
    }
    private void sendServiceStartBroadcastReceiver() {
        LogUtils.LOGD("SAFE_PASS_FLOW", "Location Service is going to destroy, Hence sending service restart broadcast ");
        // Implicit broadcast using the package-derived action; a receiver has to match
        // PACKAGE_NAME + SERVICE_RESTART.
        Intent intent = new Intent(ACTION_BROADCAST_SERVICE_RESTART);
        sendBroadcast(intent);
    }

    /**
     * Class used for the client Binder. Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        TestLocationService getService() {
            return TestLocationService.this;
        }
    }


}
