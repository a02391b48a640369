package com.prinevio.ichframework.livehelp.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinevio.ichframework.restcomm.RestcommService;

/**
 * Background service of live help calling: creates the SIP core (LinphoneManager) and starts the
 * Restcomm device service that receives and places the calls. Started after sign-in or boot.
 */
public class LinphoneService extends Service {

    private static LinphoneService instance;

    public static boolean isReady() {
        return instance != null && LinphoneManager.isInstanciated();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        instance = this;
        if (RestcommService.getInstance() == null) {
            startService(new Intent(this, RestcommService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
