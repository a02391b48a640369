// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.core.HIFoundation;
import java.util.ArrayList;

/** A chart series; HILine, HIColumn and HIScatter are its kinds (the chart type sets "type"). */
public class HISeries extends HIFoundation {
    public void setAllowPointSelect(Boolean allowPointSelect) {
        set("allowPointSelect", allowPointSelect);
    }

    public void setColor(HIColor color) {
        set("color", color);
    }

    public void setData(ArrayList data) {
        set("data", data);
    }

    public void setLineWidth(Number lineWidth) {
        set("lineWidth", lineWidth);
    }

    public void setMarker(HIMarker marker) {
        set("marker", marker);
    }

    public HIMarker getMarker() {
        return get("marker");
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setTooltip(HITooltip tooltip) {
        set("tooltip", tooltip);
    }

    public void setTurboThreshold(Number turboThreshold) {
        set("turboThreshold", turboThreshold);
    }
}
