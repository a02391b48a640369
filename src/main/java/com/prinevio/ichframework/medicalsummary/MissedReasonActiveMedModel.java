package com.prinevio.ichframework.medicalsummary;

import java.io.Serializable;

/**
 * A reason given for missed doses and how many times it was given.
 */
public class MissedReasonActiveMedModel implements Serializable {
    private String reason;
    private String count;

    public String getReason() {
        return reason;
    }

    public String getCount() {
        return count;
    }
}
