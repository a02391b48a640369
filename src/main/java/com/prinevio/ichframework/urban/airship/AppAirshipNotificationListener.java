/*
 * Receives Airship notification callbacks. A posted notification is handled on the main thread:
 * its push bundle is read, and if the "module" extra is "wakeup" in any case, the notification is
 * cancelled at once. An opened notification starts the dashboard activity when the user is logged
 * in, or else the login activity with a "dashboard" extra, then clears all notifications.
 * Action-button and dismiss callbacks do nothing.
 */
package com.prinevio.ichframework.urban.airship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;

public class AppAirshipNotificationListener implements NotificationListener {

    private static final String TAG = "AppAirshipNotificationListener";


    /**
     * Context given at construction, used to cancel notifications, check login and start
     * activities while the SDK holds this listener.
     */
    Context ctx;

    public AppAirshipNotificationListener(Context ctx) {
        this.ctx=ctx;
    }

    @Override
    public void onNotificationPosted(final NotificationInfo notificationInfo) {

       // A main-looper Handler sent an empty message runs handleNotificationMsg on the main
       // thread, whatever thread the SDK calls from.
       new Handler(Looper.getMainLooper()){
           @Override
           public void handleMessage(Message msg) {
               handleNotificationMsg(notificationInfo);
           }
       }.sendEmptyMessage(0);
    }

    private void handleNotificationMsg(NotificationInfo notificationInfo){

        Bundle pushBundle = AirshipHelper.getPushBundle(notificationInfo);

        if (pushBundle == null) {
            LogUtils.LOGD(TAG, "NOTIFICATION_MODULE null");
            return;
        }


        String module = AirshipHelper.getModule(pushBundle);
        String notificationId = AirshipHelper.getIdFromPush(pushBundle);

        // The null check covers pushes with no "module" extra; a module of "WakeUp" also matches,
        // so that notification is removed right after it is posted.
        if (module!=null && module.equalsIgnoreCase("wakeup")){
            notificationInfo.getMessage().getAlert();
                AirshipHelper.clearNotification(ctx, notificationInfo.getNotificationId());
        }

        LogUtils.LOGD(TAG, "NOTIFICATION_MODULE " + module+". NOTIFICATION_ID: "+notificationId);

    }

    @Override
    public boolean onNotificationOpened(NotificationInfo notificationInfo) {
        LogUtils.LOGD(TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert()+ ". NotificationId: " + notificationInfo.getNotificationId());

        // Any exception while starting an activity is logged and false is returned; true is
        // returned only once an activity has been started.
        try {
            String pckage = Utility.getPackageName(ctx);

            if (Utils.isLogedIn(ctx)){
                // The intent action is the package name plus ".dashboard"; NEW_TASK is needed
                // because the start comes from a non-activity context.
                Intent intent = new Intent(pckage+".dashboard");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                AirshipHelper.clearAllNotification(ctx);
            }
            else
            {
                Intent intent = new Intent(Utility.getPackageName(ctx)+".login");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("dashboard", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);

                LogUtils.LOGD(TAG, "Launching Login Activity :: "+notificationInfo.getMessage().getAlert());
                AirshipHelper.clearAllNotification(ctx);
            }
            return true;
        }catch(Exception e){
            LogUtils.LOGE(TAG, "Failed to launch dashboard ::  " +e.getMessage());
        }

        return false;
    }

    @Override
    public boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo notificationActionButtonInfo) {
        return false;
    }

    @Override
    public void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo notificationActionButtonInfo) {

    }

    @Override
    public void onNotificationDismissed(NotificationInfo notificationInfo) {

    }
}
