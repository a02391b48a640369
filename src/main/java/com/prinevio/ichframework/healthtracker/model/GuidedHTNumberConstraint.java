package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * Allowed range of a number question's answer.
 */
@SuppressWarnings("unused")
public class GuidedHTNumberConstraint implements Serializable {
    private Double min;
    private Double max;

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
