package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One notification setting: which channels the notification has (has*) and which the user has
 * switched on.
 */
public class MsNotificationModel implements Serializable {
    private String title;
    private boolean enabled;
    private boolean hasDays;
    private boolean hasSMS;
    private boolean hasEmail;
    private boolean hasPush;
    private boolean hasInApp;
    private boolean sms;
    private boolean email;
    private boolean push;
    private boolean inApp;

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHasDays() {
        return hasDays;
    }

    public boolean isHasSMS() {
        return hasSMS;
    }

    public boolean isHasEmail() {
        return hasEmail;
    }

    public boolean isHasPush() {
        return hasPush;
    }

    public boolean isHasInApp() {
        return hasInApp;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isInApp() {
        return inApp;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }
}
