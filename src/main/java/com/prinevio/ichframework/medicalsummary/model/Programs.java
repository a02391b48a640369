package com.prinevio.ichframework.medicalsummary.model;

/**
 * A program the patient is enrolled in.
 */
public class Programs {
    private String id;
    private String name;
    private String type;
    private String procedure;
    private String device;
    private String description;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProcedure() {
        return procedure;
    }

    public String getDevice() {
        return device;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
