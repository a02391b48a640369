/*
 * Schedules an AlarmManager alarm, choosing the exact or the plain call by platform level.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class ApiNineteenPlus {

    public static void scheduleAlarm(AlarmManager alarmManager, int type, long time, PendingIntent trigger) {
        // From API 19 on, set may be delivered late, so setExact keeps the requested trigger time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(type, time, trigger);
        else
            alarmManager.set(type, time, trigger);
    }
}
