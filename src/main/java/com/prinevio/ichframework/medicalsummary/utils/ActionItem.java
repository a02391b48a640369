package com.prinevio.ichframework.medicalsummary.utils;

import android.graphics.drawable.Drawable;

/**
 * An entry of the medical summary menu popup: the action id its click reports, its title and
 * icon. An inactive entry is shown greyed out but still reports its click.
 */
public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;
    private boolean active = true;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
