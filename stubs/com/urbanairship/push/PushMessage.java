package com.urbanairship.push;

import android.os.Bundle;

/**
 * Stand-in for Urban Airship's PushMessage (the Airship SDK is served by no registry).
 * Purpose: a push payload, a Bundle of extras read under the SDK's keys.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_NOTIFICATION_TAG = "com.urbanairship.notification_tag";
    public static final String EXTRA_NOTIFICATION_CHANNEL = "com.urbanairship.notification_channel";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getNotificationTag() {
        return pushBundle.getString(EXTRA_NOTIFICATION_TAG);
    }

    public String getNotificationChannel() {
        return pushBundle.getString(EXTRA_NOTIFICATION_CHANNEL);
    }

    public String getNotificationChannel(String defaultChannel) {
        String channel = getNotificationChannel();
        return channel != null ? channel : defaultChannel;
    }
}
