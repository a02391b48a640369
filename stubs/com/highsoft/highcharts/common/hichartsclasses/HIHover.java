// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.core.HIFoundation;

public class HIHover extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        set("enabled", enabled);
    }

    public void setLineWidth(Number lineWidth) {
        set("lineWidth", lineWidth);
    }

    public void setLineColor(HIColor lineColor) {
        set("lineColor", lineColor);
    }
}
