package com.prinevio.ichframework.medicalsummary.model;

/**
 * One immunization with its date.
 */
public class Immunization {
    private String id;
    private String name;
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
