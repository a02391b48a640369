package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for Urban Airship's NotificationProvider (the Airship SDK is served by no registry).
 * Purpose: builds the notification for a push, in three steps: arguments, notification, created.
 */
public interface NotificationProvider {
    NotificationArguments onCreateNotificationArguments(Context context, PushMessage message);

    NotificationResult onCreateNotification(Context context, NotificationArguments arguments);

    void onNotificationCreated(Context context, Notification notification, NotificationArguments arguments);
}
