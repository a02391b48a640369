/*
 * Wraps a single missed-reason string in a bean with a public field and matching accessors.
 */
package com.prinevio.ichframework.model;

public class MyMedicationMissedReasons {
    public String missedReason;

    public String getMissedReason() {
        return missedReason;
    }

    public void setMissedReason(String missedReason) {
        this.missedReason = missedReason;
    }
}
