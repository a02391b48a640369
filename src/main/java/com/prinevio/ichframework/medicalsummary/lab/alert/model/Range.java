package com.prinevio.ichframework.medicalsummary.lab.alert.model;

import java.io.Serializable;

/**
 * A reference range: low and high limits as given.
 */
public class Range implements Serializable {
    private String low;
    private String high;

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }
}
