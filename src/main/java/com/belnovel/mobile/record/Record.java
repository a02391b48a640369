package com.belnovel.mobile.record;

import com.belnovel.mobile.Peripheral;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * One health reading. A new record gets a unique activity ID and the current time as its
 * timestamp; readers replace either when the device supplies one.
 */
public abstract class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum RecordType {
        Biometrics,
        Diabetes,
        Routine,
        Weight
    }

    private final RecordType recordType;
    private final Peripheral peripheral;
    private String activityID = UUID.randomUUID().toString();
    private Date timestamp = new Date();
    private Date lastUpdated;

    protected Record(RecordType recordType, Peripheral peripheral) {
        this.recordType = recordType;
        this.peripheral = peripheral;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    /**
     * The peripheral that took the reading, or null.
     */
    public Peripheral getPeripheral() {
        return peripheral;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * A null date keeps the current timestamp.
     */
    public void setTimestamp(Date timestamp) {
        if (timestamp != null) this.timestamp = timestamp;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
