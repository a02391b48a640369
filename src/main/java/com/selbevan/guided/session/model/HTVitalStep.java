/*
 * Vital-reading step that holds the entered value with its dates, unit and info text. It also
 * keeps general low and high bounds as floats and separate systolic and diastolic bounds as
 * doubles. Two getters rewrite stored values: the unit defaults to Steps, and placeholder values
 * come back as null. It has only the constructor that takes a step id and a completion flag.
 */
package com.selbevan.guided.session.model;

public class HTVitalStep extends Step {
    private float lowRange;
    private float highRange;
    private String imageUrl;
    private boolean mandatory;

    private String vital;
    private String value;
    private String date;
    /**
     * Kept apart from date; both are stored as given, with no conversion between them.
     */
    private String rawDate;
    private String unit;
    private String infoString;
    /**
     * Kept in addition to lowRange and highRange; nothing here links the two sets of bounds.
     */
    private double systolicLowRange;
    private double systolicHighRange;
    private double diastolicLowRange;
    private double diastolicHighRange;

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getUnit() {
        // A null unit reads as "Steps", so this getter never returns null.
        return unit == null ? "Steps" : unit;
    }

    public double getSystolicLowRange() {
        return systolicLowRange;
    }

    public void setSystolicLowRange(double systolicLowRange) {
        this.systolicLowRange = systolicLowRange;
    }

    public double getSystolicHighRange() {
        return systolicHighRange;
    }

    public void setSystolicHighRange(double systolicHighRange) {
        this.systolicHighRange = systolicHighRange;
    }

    public double getDiastolicLowRange() {
        return diastolicLowRange;
    }

    public void setDiastolicLowRange(double diastolicLowRange) {
        this.diastolicLowRange = diastolicLowRange;
    }

    public double getDiastolicHighRange() {
        return diastolicHighRange;
    }

    public void setDiastolicHighRange(double diastolicHighRange) {
        this.diastolicHighRange = diastolicHighRange;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public HTVitalStep(String stepId, boolean stepCompleted) {
        super(stepId, stepCompleted);
    }

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getValue() {
        // Treats null, the text null in any case, and exactly "0" as no reading. Example: "0"
        // returns null, while "0.0" and "72" are returned unchanged.
        return value == null || value.equalsIgnoreCase("null") || value.equals("0") ? null : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    public String getInfoString() {
        return infoString;
    }

    public void setInfoString(String infoString) {
        this.infoString = infoString;
    }


    public float getLowRange() {
        return lowRange;
    }

    public void setLowRange(float lowRange) {
        this.lowRange = lowRange;
    }

    public float getHighRange() {
        return highRange;
    }

    public void setHighRange(float highRange) {
        this.highRange = highRange;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
