package com.prinevio.ichframework.calendar.model;

/**
 * One calendar event type of the type lookup: its name and its active and inactive icon names.
 */
public class Typelookup {
    private String name;
    private String active;
    private String inactive;

    public void setName(String name) { this.name = name; }

    public void setActive(String active) { this.active = active; }

    public void setInactive(String inactive) { this.inactive = inactive; }
}
