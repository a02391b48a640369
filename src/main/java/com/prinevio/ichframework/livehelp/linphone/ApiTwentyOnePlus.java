/*
 * Builds Android notifications with Notification.Builder for chat messages, calls, missed calls,
 * service status and plain alerts, and removes a global layout listener. Each method is a static
 * helper that keeps no state. Each notification builder makes a new Builder from the given context
 * and returns the built Notification without posting it, so the caller must post it through
 * NotificationManager. The category, visibility and priority set in each method decide how the
 * system ranks the notification and how much of it shows on the lock screen.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.prinevio.ichframework.R;

public class ApiTwentyOnePlus {

    /**
     * With count 1 the title is the sender name. With any other count, including 0, the title is
     * the unread_messages string with "%i" replaced by the count, so 3 turns "%i" into "3". The
     * count is also set as the notification number.
     */
    public static Notification createMessageNotification(Context context, int count, String from, String message, Bitmap contactBitmap, PendingIntent notifContentIntent) {
        String msg = count != 1 ? context.getString(R.string.unread_messages).replace("%i", String.valueOf(count)) : from;

        return new Notification.Builder(context).setContentTitle(msg)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(notifContentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(contactBitmap)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setNumber(count)
                .build();
    }

    /**
     * The message argument becomes the title and the title argument becomes the body text.
     * Auto-cancel is off, so tapping the notification opens the intent but leaves it in place.
     * VISIBILITY_PUBLIC shows its full content on a secure lock screen.
     */
    public static Notification createInCallNotification(Context context, String currentAddressDisplayName, String title, int icon, Bitmap contactBitmap, String message, PendingIntent notifContentIntent) {
        return new Notification.Builder(context).setContentTitle(message)
                .setContentText(title)
                .setSmallIcon(icon)
                .setAutoCancel(false)
                .setContentIntent(notifContentIntent)
                .setLargeIcon(contactBitmap)
                .setCategory(Notification.CATEGORY_CALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
    }

    /**
     * The level argument picks the frame of a level-list small icon, and iconVisibility is passed
     * straight to setPriority, so it must be one of the Notification PRIORITY values.
     * VISIBILITY_SECRET keeps this service notification off a secure lock screen.
     */
    public static Notification createNotification(Context context, String title, String message, int icon, int level, Bitmap rightPicture, PendingIntent notifContentIntent, boolean ongoing, int iconVisibility) {
        Notification notif;
        // The two branches build the same notification, except that the large icon is set only
        // when a picture is given.
        if (rightPicture != null) {
            notif = new Notification.Builder(context).setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon, level)
                    .setLargeIcon(rightPicture)
                    .setContentIntent(notifContentIntent)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setPriority(iconVisibility)
                    .build();
        } else {
            notif = new Notification.Builder(context).setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon, level)
                    .setContentIntent(notifContentIntent)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setPriority(iconVisibility)
                    .build();
        }

        return notif;
    }

    /**
     * Uses removeOnGlobalLayoutListener, the name that replaced removeGlobalOnLayoutListener in
     * API 16.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    /**
     * DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
     * notification once it is tapped.
     */
    public static Notification createMissedCallNotification(Context context, String title, String message, PendingIntent notifContentIntent) {
        return new Notification.Builder(context).setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(notifContentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
    }

    /**
     * Built with the same settings as the missed-call notification. The two differ only in what
     * the caller passes in.
     */
    public static Notification createSimpleNotification(Context context, String title, String message, PendingIntent notifContentIntent) {
        return new Notification.Builder(context).setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(notifContentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
    }
}
