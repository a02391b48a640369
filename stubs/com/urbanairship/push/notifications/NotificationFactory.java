package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;
import com.urbanairship.util.NotificationIdGenerator;

/**
 * Stand-in for Urban Airship's NotificationFactory (the Airship SDK is served by no registry).
 * Purpose: the older base class of notification builders: a context, the default channel, and
 * the notification and id made for a push.
 */
public abstract class NotificationFactory {
    private final Context context;
    private final String notificationChannel = "com.urbanairship.default";

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getNotificationChannel() {
        return notificationChannel;
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    public int getNextId(PushMessage message) {
        return NotificationIdGenerator.nextID();
    }
}
