package com.prinevio.ichframework.graph.ui.model;

/**
 * One row of a graph's table view: date, display value, vital, graph title, guidance count and
 * the date range the row covers.
 */
public class GraphTableModel {
    private String date;
    private String value;
    private String vital;
    private String title;
    private int guidanceCount;
    private String maxDate;
    private String minDate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGuidanceCount() {
        return guidanceCount;
    }

    public void setGuidanceCount(int guidanceCount) {
        this.guidanceCount = guidanceCount;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }
}
