/*
 * Supplies push notifications to the Urban Airship SDK as its NotificationProvider. The SDK first
 * asks for arguments (channel and id), then for the notification itself, then reports that it was
 * created. Messages with an empty alert are cancelled. Others are built by NotificationHelper from
 * the alert and title, with the default sound added.
 */
package com.prinevio.ichframework.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationProvider;
import com.urbanairship.push.notifications.NotificationResult;
import com.urbanairship.util.NotificationIdGenerator;
import com.urbanairship.util.UAStringUtil;

public class CustomNotificationFactory implements NotificationProvider {

    @Override
    public NotificationArguments onCreateNotificationArguments(Context context, PushMessage message) {
        // Uses the message's own channel, or "defaultChannel" when it names none.
        String channelId = message.getNotificationChannel("defaultChannel");
        // The id pairs the message's tag with a fresh number from NotificationIdGenerator for each
        // message.
        return NotificationArguments.newBuilder(message)
                                    .setNotificationChannelId(
                                        channelId)
                                    .setNotificationId(
                                        message.getNotificationTag(),
                                        NotificationIdGenerator.nextID()
                                    )
                                    .build();
    }

    @Override
    public NotificationResult onCreateNotification(Context context, NotificationArguments arguments) {
        // Don't display notification if message's alert is empty.
        if (UAStringUtil.isEmpty(arguments.getMessage().getAlert())) {
            return NotificationResult.cancel();
        }
        return NotificationResult.notification(defaultCustomizeView(context, arguments.getMessage()));
    }

    /**
     * No further work is done once the notification exists.
     */
    @Override
    public void onNotificationCreated(Context context, Notification notification, NotificationArguments arguments) {

    }

    private Notification defaultCustomizeView(Context context, PushMessage message) {
        // Initialize notificationHelper object
        NotificationCompat.Builder helper = new NotificationHelper(context, message.getAlert(), message.getTitle()).buildNotification();
        // Channels exist only from Android 8.0 (API 26). There the builder is given the fixed
        // channel id com.urbanairship.default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            helper.setChannelId("com.urbanairship.default");
        }

        // Build the final notification with the default sound
        Notification notification = helper.build();
        // OR-ing into defaults keeps any defaults the helper already set and adds the system
        // sound.
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }
}
