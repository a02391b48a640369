/*
 * Holds one chart point: its date string, numeric value, chart and table tooltips, guidance count,
 * min and max dates, and a merged display string that the blood pressure table path fills in. It
 * is Serializable so that it can travel inside GraphCollections.
 */
package com.prinevio.ichframework.graph.ui.model;

import java.io.Serializable;

public class GraphValue implements Serializable {

    private String date;
    private double value;
    private String tooltip;
    private int guidanceCount;
    private String maxDate;
    private String minDate;
    private String mergeValue;
    private String tableToolTip;

    public String getTableToolTip() {
        return tableToolTip;
    }

    public void setTableToolTip(String tableToolTip) {
        this.tableToolTip = tableToolTip;
    }

    public String getMergeValue() {
        return mergeValue;
    }

    public void setMergeValue(String mergeValue) {
        this.mergeValue = mergeValue;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public int getGuidanceCount() {
        return guidanceCount;
    }

    public void setGuidanceCount(int guidanceCount) {
        this.guidanceCount = guidanceCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Replaces each "[:BulletPoint]" marker with an HTML line break, a bullet and a space, so the
     * tooltip can be shown as HTML; the stored text stays unchanged.
     */
    public String getTooltip() {
        return tooltip.replaceAll("\\[:BulletPoint\\]", "<br>\u2022 ");
    }

    public void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    public double getValue() {
        return value;
    }

    public void setValue(final double value) {
        this.value = value;
    }


}
