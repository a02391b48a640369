package com.urbanairship.push.notifications;

import android.app.Notification;

/**
 * Stand-in for Urban Airship's NotificationResult (the Airship SDK is served by no registry).
 * Purpose: a provider's answer: a notification to post, or cancel (post nothing).
 */
public class NotificationResult {
    private final Notification notification;

    private NotificationResult(Notification notification) {
        this.notification = notification;
    }

    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    public static NotificationResult cancel() {
        return new NotificationResult(null);
    }
}
