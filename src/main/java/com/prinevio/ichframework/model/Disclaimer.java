package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One disclaimer the user is shown (age, terms of service, HIPAA, exit...); selected is the
 * user's tick in the disclaimer list, not part of the JSON.
 */
public class Disclaimer implements Serializable {
    private String _id;
    private String id;
    private String title;
    private String text;
    private String type;
    private boolean selected;

    public String get_id() {
        return _id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
