/*
 * Builds the base NotificationCompat.Builder that ICHNotificationFactory.defaultCustomizeView
 * finishes. The constructor stores the message and an optional title, and buildNotification wraps
 * getIntent in a content PendingIntent, then fills the body with a custom RemoteViews layout on
 * Jelly Bean and later, or with the app name and message before that.
 */
package com.prinevio.ichframework.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.R;

/**
 * Helper class to show notification
 */
public class NotificationHelper {

    /**
     * Fixed request code, so each build with FLAG_UPDATE_CURRENT updates one shared content
     * PendingIntent instead of creating a new one.
     */
    private static final int NOTIFICATION_ID = 100;
    private final String msg;
    /**
     * Public and mutable; ICHNotificationFactory reads it for its compact builders as well.
     */
    public static String NOTIFICATION_CHANNEL_ID = "android_my_channel_01";

    Context ctx;
    private CharSequence title = "";
    private Intent intent;

    public NotificationHelper(Context ctx, String msg, String title) {
        this.ctx = ctx;

        this.msg = msg;
        // A null or empty title leaves the default "".
        if (title != null && title.length() > 0)
            this.title = title;
    }

    /**
     * Builds a notification for a message to be shown in Taskbar area
     *
     * @return The {@code NotificationCompat.Builder} for the notification
     */
    public NotificationCompat.Builder buildNotification() {


        PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                NOTIFICATION_ID,
                getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(ctx,
                NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The custom view shows only the message and launcher icon; the title is not put on
            // it.
            builder = notification
                    .setContent(getComplexNotificationView());
        } else {
            builder = notification
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }
        return builder;

    }


    /**
     * Get The Complex Notification
     *
     * @return Complex RemoteViews
     */
    private RemoteViews getComplexNotificationView() {

        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews views = new RemoteViews(ctx.getPackageName(),
                R.layout.notification_layout_test);

        views.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);

        views.setTextViewText(R.id.text, msg);

        return views;
    }

    /**
     * Returns a new empty Intent each time; it is public and non-final, so a subclass can supply a
     * real target for the content tap.
     */
    public Intent getIntent() {
        return new Intent();
    }


}
