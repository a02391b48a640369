package com.prinevio.framework.v2.model;

/**
 * The last guidance the patient got (v2/guidance/last): whether it came from vitals or the health
 * tracker, and its date.
 */
public class CignaGuidanceModel {
    private boolean vital;
    private boolean healthtracker;
    private String date;

    public boolean getVital() {
        return vital;
    }

    public boolean getHealthtracker() {
        return healthtracker;
    }

    public String getDate() {
        return date;
    }
}
