/*
 * Sets up the Airship SDK for the app. setupUrbanAirShip starts the SDK and, once it is ready,
 * installs this package's notification listener and a custom notification provider.
 * enableUrbanAirship then applies the saved reminder setting, links the stored user id as the
 * named user, turns push on and records in shared preferences that setup is done. Methods that
 * call UAirship.shared() expect takeOff to have been called first.
 */
package com.prinevio.ichframework.urban.airship;

import android.app.Application;
import android.content.Context;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.notification.CustomNotificationFactory;
import com.urbanairship.UAirship;

public class AirshipManager {
    private static final String TAG = "AirshipManager";


    public void setupUrbanAirShip(Application appContext) {

        // The callback runs once the SDK is ready, so the listener and provider are set only after
        // takeOff has finished its setup.
        UAirship.takeOff(appContext, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship uAirship) {
                uAirship.getPushManager().setNotificationListener(new AppAirshipNotificationListener(appContext));
                uAirship.getPushManager().setNotificationProvider(new CustomNotificationFactory());
            }
        });

    }


    /**
     * A null id is still passed to setId; only the log message differs between the two cases.
     */
    public void setNamedUser(String userId) {

        if (userId == null) {
            LogUtils.LOGD(TAG, "URbanAirShip user is not configured. USER_ID :: ");
        } else
            LogUtils.LOGD(TAG, "URbanAirShip user is configured. USER_ID :: " + userId);
        UAirship.shared().getNamedUser().setId(userId);

    }


    public void setNamedUser(Context context) {
        String userId = getUserId(context);
        setNamedUser(userId);
    }


    /**
     * Notification state and named user are set before push is enabled, and the configured flag is
     * saved last.
     */
    public void enableUrbanAirship(final Context context) {
        setUserNotificationState(context);
        setNamedUser(context);
        UAirship.shared().getPushManager().setPushEnabled(true);
        AppSharedPref.setUrbanAirShipConfigured(context, true);

    }

    private void setUserNotificationState(Context context) {
        boolean bEnable = AppSharedPref.isReminderAvailabe(context);

        if (bEnable) {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        } else {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }
        LogUtils.LOGD(TAG, "Examplecorp reminder Reminder is on " + bEnable);


    }

    /**
     * Returns null when no user data is stored, otherwise the id of the stored user model.
     */
    private String getUserId(Context context) {
        String userId = null;

        UserModel userModel = UserPreference.getUserData(context);
        if (userModel == null) {
            return userId;
        }
        userId = userModel.getId();

        return userId;
    }


    public void setUserNotificationEnabled(boolean enabled){
        if (enabled) {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        } else {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }
    }
}
