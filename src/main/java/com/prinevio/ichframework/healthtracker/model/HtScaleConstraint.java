package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * Range, step and end labels of a scale question's slider.
 */
@SuppressWarnings("unused")
public class HtScaleConstraint implements Serializable {
    private double min;
    private double max;
    private double increment;
    private String minText;
    private String maxText;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getIncrement() {
        return increment;
    }

    public String getMinText() {
        return minText;
    }

    public String getMaxText() {
        return maxText;
    }
}
