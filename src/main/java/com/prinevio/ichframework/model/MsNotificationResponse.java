/*
 * Wraps one MsNotificationsModel in a field named message, read and replaced through a plain
 * getter and setter.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;

public class MsNotificationResponse implements Serializable {

    private MsNotificationsModel message;

    public MsNotificationsModel getMessage() {
        return message;
    }

    public void setMessage(MsNotificationsModel message) {
        this.message = message;
    }
}
