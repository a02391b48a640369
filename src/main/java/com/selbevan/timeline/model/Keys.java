package com.selbevan.timeline.model;

import java.io.Serializable;

/**
 * The "keys" of a timeline event: the medication dose (event id, medication, instructions,
 * as-needed), the calendar entry (start, end, all-day) or the vital reading it stands for.
 */
public class Keys implements Serializable {
    private String eventId;
    private String dispensableId;
    private String medicationName;
    private String pharmaInfo;
    private String specialInstructions;
    private boolean asNeeded;
    private String startDate;
    private String endDate;
    private boolean allDay;
    private String vital;
    private String vitalKey;
    private String vitalValue;
    private String vitalUnit;

    public String getEventId() { return eventId; }

    public String getDispensableId() { return dispensableId; }

    public String getMedicationName() { return medicationName; }

    public String getPharmaInfo() { return pharmaInfo; }

    public String getSpecialInstructions() { return specialInstructions; }

    public boolean isAsNeeded() { return asNeeded; }

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }

    public boolean isAllDay() { return allDay; }

    public String getVital() { return vital; }

    public String getVitalKey() { return vitalKey; }

    public String getVitalValue() { return vitalValue; }

    public String getVitalUnit() { return vitalUnit; }
}
