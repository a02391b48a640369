package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's NotificationInfo (the Airship SDK is served by no registry).
 * Purpose: a posted notification, its push message and notification id.
 */
public class NotificationInfo {
    private final PushMessage message;
    private final int notificationId;

    public NotificationInfo(PushMessage message, int notificationId) {
        this.message = message;
        this.notificationId = notificationId;
    }

    public PushMessage getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
