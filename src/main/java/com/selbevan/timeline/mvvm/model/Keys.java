package com.selbevan.timeline.mvvm.model;

/**
 * The "keys" of a timeline event: the start and end of a dated entry, or the vital reading.
 */
public class Keys {
    private String startDate;
    private String endDate;
    private String vital;
    private String vitalValue;
    private String vitalUnit;

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }

    public String getVital() { return vital; }

    public String getVitalValue() { return vitalValue; }

    public String getVitalUnit() { return vitalUnit; }
}
