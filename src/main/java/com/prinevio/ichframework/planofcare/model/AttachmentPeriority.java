package com.prinevio.ichframework.planofcare.model;

/**
 * Media kind of an attachment and its place in the attachment list; lower priorities come first.
 */
public class AttachmentPeriority {
    private String name;
    private int priority;

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
