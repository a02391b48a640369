package com.prinevio.ichframework.graph.ui;

/**
 * One parsed graph point: value, tooltip text, date (as sent and as epoch milliseconds for the
 * x axis) and unit.
 */
public class GraphData {
    private double value;
    private String tooltipText;
    private String date;
    private long dateInLong;
    private String unit;

    public void setValue(double value) {
        this.value = value;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateInLong(long dateInLong) {
        this.dateInLong = dateInLong;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
