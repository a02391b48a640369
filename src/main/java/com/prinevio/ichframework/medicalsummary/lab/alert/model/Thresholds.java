/*
 * One threshold range whose lower, upper and enabled values are kept as strings, so any numeric or
 * boolean reading is left to the caller. Only the two boundary flags are real booleans, and they
 * default to false. Nothing here keeps lower below upper or stops both flags being true together.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert.model;

public class Thresholds
{
    private String lower;

    private String upper;

    private String _id;

    private String enabled;

    private boolean outsideBoundary;

    private boolean withinBoundary;

    public String getLower() {
        return lower;
    }

    public void setLower(String lower) {
        this.lower = lower;
    }

    public String getUpper() {
        return upper;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public boolean isOutsideBoundary() {
        return outsideBoundary;
    }

    public void setOutsideBoundary(boolean outsideBoundary) {
        this.outsideBoundary = outsideBoundary;
    }

    public boolean isWithinBoundary() {
        return withinBoundary;
    }

    public void setWithinBoundary(boolean withinBoundary) {
        this.withinBoundary = withinBoundary;
    }

    /**
     * Dumps all six fields on one line, with nulls printed as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [outsideBoundary = "+outsideBoundary+", lower = "+lower+", upper = "+upper+", _id = "+_id+", enabled = "+enabled+", withinBoundary = "+withinBoundary+"]";
    }
}
