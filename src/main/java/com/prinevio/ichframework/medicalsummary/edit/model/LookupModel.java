package com.prinevio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * One entry of a lookup list: its JSON key, display name and whether it is selected.
 */
public class LookupModel implements Serializable {
    private String jsonKey;
    private String name;
    private boolean isSelected;

    public String getJsonKey() {
        return jsonKey;
    }

    public void setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
