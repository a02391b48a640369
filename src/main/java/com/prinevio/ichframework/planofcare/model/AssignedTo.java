package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A person a task is assigned to, created by or related to; selected is the state of the person's
 * row in the filter list and is not sent.
 */
public class AssignedTo implements Serializable {
    private String _id;
    private String fullName;
    private transient boolean selected;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
