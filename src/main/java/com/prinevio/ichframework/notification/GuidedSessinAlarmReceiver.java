/*
 * Receives the guided-session alarm and the notification's delete broadcast, and for either one
 * re-posts the guided-session notification with the message saved in shared preferences. The
 * action names are the package name with "notification" or "deleteIntent" appended, compared
 * ignoring case. Any other action, or a null one, is ignored.
 */
package com.prinevio.ichframework.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;

public class GuidedSessinAlarmReceiver extends BroadcastReceiver {

	/**
	 * Request code shared by the alarm PendingIntent and the delete intent built in
	 * GuidedSessionNotificationHelper.
	 */
	public static final int REQUEST_CODE = 12345;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.LOGD( "GuidedSessionNotificationHelper","Screduled alarm received " );

        String action = intent.getAction();
        LogUtils.LOGD( "GuidedSessionNotificationHelper","received action " + action) ;

        String packageName = Utils.getPackageName(context);
        String filterAction = new StringBuilder(packageName)
                .append("notification").toString();
        String deleteActionInter = new StringBuilder(packageName)
		.append("deleteIntent").toString();
        LogUtils.LOGD( "GuidedSessionNotificationHelper","received filter action " + filterAction) ;
        // The delete action is the one set as the notification's delete intent, so receiving it
        // posts the reminder again.
        if (action != null && action.equalsIgnoreCase(filterAction)) {

        	showNotification(context);
        }else if (action != null && action.equalsIgnoreCase(deleteActionInter)) {

        	showNotification(context);
        }
    }

	private void showNotification(Context context) {
		String msg = AppSharedPref.getGuidedSessionMsg(context);
		GuidedSessionNotificationHelper notificationHelper = new GuidedSessionNotificationHelper(context);
		notificationHelper.showGuidedSessionAlarmNotification(context, msg);
	}

}
