package com.prinevio.ichframework.medication.model;

/**
 * One hour of the dose-time grid and whether it is selected.
 */
public class TimeModel {
    private String time;
    private boolean isEnable;

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public boolean isEnable() { return isEnable; }

    public void setIsEnable(boolean isEnable) { this.isEnable = isEnable; }
}
