package com.prinevio.ichframework.graph.ui.model;

/**
 * One Highcharts data point: x is the date in milliseconds, y the value, with its tooltip text.
 */
public class Points {
    private long x;
    private double y;
    private String tooltip;

    public void setX(long x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
