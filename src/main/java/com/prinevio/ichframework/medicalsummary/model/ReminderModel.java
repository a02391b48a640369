package com.prinevio.ichframework.medicalsummary.model;

/**
 * A reminder row: title, chosen day option, time and whether it is on.
 */
public class ReminderModel {
    private String title;
    private int days;
    private String time;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
