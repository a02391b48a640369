package com.prinevio.ichframework.dashboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the repeating alarm that asks for a badge update; cancelAlarm stops it.
 */
public class BadgeUpdaterAlarmManager {

    private final Context context;

    public BadgeUpdaterAlarmManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void cancelAlarm() {
        Intent intent = new Intent("BADGE_UPDATER_ACTION").setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
