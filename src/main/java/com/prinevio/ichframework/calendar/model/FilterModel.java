package com.prinevio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * One event type offered in the filter picker: its lookup key, its display name and whether it
 * is ticked.
 */
public class FilterModel implements Serializable {
    private final String key;
    private final String name;
    private boolean selected;

    public FilterModel(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() { return key; }

    public String getName() { return name; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
