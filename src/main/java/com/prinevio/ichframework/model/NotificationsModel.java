package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The notification channels the account allows.
 */
public class NotificationsModel implements Serializable {
    private boolean sms;
    private boolean email;
    private boolean push;
    private boolean inApp;

    public boolean isSms() {
        return sms;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isPush() {
        return push;
    }

    public boolean isInApp() {
        return inApp;
    }
}
