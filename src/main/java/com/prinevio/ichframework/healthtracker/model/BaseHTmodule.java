/*
 * Holds one modify flag, which setModify writes and isModify reads.
 */
package com.prinevio.ichframework.healthtracker.model;

public class BaseHTmodule {
    public void setModify(boolean modify) {
        this.isModify = modify;
    }

    private boolean isModify;

    public boolean isModify() {
        return isModify;
    }
}
