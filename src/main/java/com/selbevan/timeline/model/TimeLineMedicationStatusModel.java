/*
 * A Serializable record that pairs a medication status string with two int positions, parent and
 * child. Both positions default to 0, and the status stays null until it is set.
 */
package com.selbevan.timeline.model;

import java.io.Serializable;

public class TimeLineMedicationStatusModel implements Serializable {

    String status;
    int parent_pos, child_pos;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getChild_pos() {
        return child_pos;
    }

    public void setChild_pos(int child_pos) {
        this.child_pos = child_pos;
    }

    public int getParent_pos() {
        return parent_pos;
    }

    public void setParent_pos(int parent_pos) {
        this.parent_pos = parent_pos;
    }
}
