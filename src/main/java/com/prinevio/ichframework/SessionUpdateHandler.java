package com.prinevio.ichframework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.UserPreference;

import java.util.concurrent.TimeUnit;

/**
 * Purpose: Follows the server session: each finished call restarts a Constants.TIME_OUT-minute
 * countdown, and when it runs out with no call in between the session is marked expired, so the
 * next call signs in again (SilentLoginV2).
 */
public class SessionUpdateHandler {
    private static SessionUpdateHandler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            UserPreference.setSessionExpired(context, true);
        }
    };

    private SessionUpdateHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionUpdateHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SessionUpdateHandler(context);
        }
        return instance;
    }

    public void resetSessionTimer() {
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, TimeUnit.MINUTES.toMillis(Constants.TIME_OUT));
    }
}
