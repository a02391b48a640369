package com.prinevio.ichframework.medicalsummary.model;

/**
 * A tab enabled for the patient, by key.
 */
public class TabsModel {
    private String key;

    public String getKey() {
        return key;
    }
}
