package com.prinevio.ichframework.graph.ui.v2;

/**
 * One earlier reading listed in a graph point's history popup: its display date, value and vital.
 */
public class GraphHistoryModel {
    private String date;
    private String value;
    private String vitalType;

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

    public void setVitalType(String vitalType) {
        this.vitalType = vitalType;
    }
}
