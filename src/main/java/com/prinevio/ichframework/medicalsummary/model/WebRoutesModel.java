package com.prinevio.ichframework.medicalsummary.model;

/**
 * A server-driven section: its name, title and the route (service) its data comes from.
 */
public class WebRoutesModel {
    private String name;
    private String title;
    private String service;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getService() {
        return service;
    }
}
