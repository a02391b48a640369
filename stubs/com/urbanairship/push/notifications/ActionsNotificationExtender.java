package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for Urban Airship's ActionsNotificationExtender (the Airship SDK is served by no
 * registry). Purpose: adds the action buttons of the push's interactive group; the stand-in has
 * no button groups registered, so the builder is left as it is.
 */
public class ActionsNotificationExtender implements NotificationCompat.Extender {
    private final Context context;
    private final PushMessage message;
    private final int notificationId;

    public ActionsNotificationExtender(Context context, PushMessage message, int notificationId) {
        this.context = context;
        this.message = message;
        this.notificationId = notificationId;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
