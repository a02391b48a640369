package com.prinevio.ichframework.medication.model;

import java.io.Serializable;

/**
 * One recorded as-needed dose: when, how much, why and a comment. Serializable because whole
 * history lists travel as intent extras.
 */
public class PillboxTakenHistoryModel implements Serializable {
    private String id;
    private String date;
    private String dosage;
    private String reason;
    private String comment;

    public String getId() { return id; }

    public String getDate() { return date; }

    public String getDosage() { return dosage; }

    public String getReason() { return reason; }

    public String getComment() { return comment; }
}
