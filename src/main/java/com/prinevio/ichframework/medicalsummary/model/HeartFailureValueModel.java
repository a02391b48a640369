package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The value chosen for one heart failure drug class, with its unit.
 */
public class HeartFailureValueModel implements Serializable {
    private String value;
    private String unit;

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
