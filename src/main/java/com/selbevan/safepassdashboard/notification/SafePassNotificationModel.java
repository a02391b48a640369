package com.selbevan.safepassdashboard.notification;

/**
 * Gson model of one SafePass notification.
 */
public class SafePassNotificationModel {

    private String text;

    public String getText() {
        return text;
    }
}
