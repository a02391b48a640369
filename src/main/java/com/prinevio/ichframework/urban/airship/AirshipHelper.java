/*
 * Static helpers for Airship push handling: cancel posted notifications through
 * NotificationManagerCompat, and read the "id" and "module" string extras from a push bundle. The
 * listener in this package gets the bundle with getPushBundle, then reads the module and id from
 * it to decide whether to clear a notification.
 */
package com.prinevio.ichframework.urban.airship;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.push.NotificationInfo;

public class AirshipHelper {


    public static void clearNotification(Context context, int notificationId) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(notificationId);
    }

    public static void clearAllNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancelAll();
    }

    static String getIdFromPush(Bundle bundle) {
        return bundle.getString("id");
    }

    public  static String getModule(Bundle bundle){
        return bundle.getString("module");
    }


    /**
     * Returns null when no notification info is given, so callers must check the result before
     * reading extras.
     */
    public static Bundle getPushBundle(NotificationInfo notificationInfo){
        if (notificationInfo == null)
            return null;

        return notificationInfo.getMessage().getPushBundle();
    }


}
