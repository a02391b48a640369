package com.prinevio.ichframework.livehelp.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.threads.GetLiveHelpSettingsTask;
import com.prinevio.ichframework.restcomm.RestcommService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Background service of live help calling: creates the SIP core (LinphoneManager), reads the
 * user's live help settings (SIP account, conferencing API) into the preferences the call code
 * reads, and starts the Restcomm device service that receives and places the calls. Started after
 * sign-in or boot.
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
        new GetLiveHelpSettingsTask((success, message) -> {
            try {
                if ("1".equals(success) && message != null) {
                    UserPreference.saveSIPSettings(this, message);
                    LiveHelpUtil.saveAndInitializeSipSettings(this, new JSONArray(message));
                }
            } catch (JSONException e) {
                Log.e("LinphoneService", "live help settings: " + e.getMessage());
            }
        }, this, UserPreference.getUserId(this)).execute();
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
