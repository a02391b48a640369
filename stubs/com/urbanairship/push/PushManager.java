package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationProvider;

/**
 * Stand-in for Urban Airship's PushManager (the Airship SDK is served by no registry).
 * Purpose: keeps the push settings, the notification listener and the notification provider
 * that the app registers.
 */
public class PushManager {
    private NotificationListener notificationListener;
    private NotificationProvider notificationProvider;
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    public void setNotificationProvider(NotificationProvider provider) {
        this.notificationProvider = provider;
    }

    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }
}
