package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's NotificationListener (the Airship SDK is served by no registry).
 * Purpose: told of notifications posted, opened, dismissed and of their action buttons.
 */
public interface NotificationListener {
    void onNotificationPosted(NotificationInfo notificationInfo);

    boolean onNotificationOpened(NotificationInfo notificationInfo);

    boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo);

    void onNotificationDismissed(NotificationInfo notificationInfo);
}
