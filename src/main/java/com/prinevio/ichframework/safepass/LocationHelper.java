package com.prinevio.ichframework.safepass;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinevio.ichframework.Utills.LogUtils;

/**
 * Binds the containers to TestLocationService, which sends the device location for contact
 * tracing. Only contact-tracing builds bind (the containers unbind only for them); the binding is
 * made on the application context, so any activity can unbind it.
 */
public class LocationHelper {

    private static LocationHelper instance;

    private final Context context;
    private TestLocationService service;
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((TestLocationService.LocalBinder) binder).getService();
            LogUtils.LOGD("SAFE_PASS_FLOW", "LocationHelper service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationHelper(activity);
        }
        return instance;
    }

    public void bindService(Activity activity) {
        if (bound || !com.prinevio.ichframework.Utills.Utils.isContactracing(activity)) {
            return;
        }
        bound = context.bindService(new Intent(context, TestLocationService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Activity activity) {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            service = null;
        }
    }

    /**
     * Stops the location updates (on logout); the service then stops itself.
     */
    public void removeLocationUpdate() {
        if (service != null) {
            service.removeLocationUpdates(context);
        }
        unbindService(null);
    }
}
