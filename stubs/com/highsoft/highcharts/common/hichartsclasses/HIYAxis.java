// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;
import java.util.ArrayList;

public class HIYAxis extends HIFoundation {
    public void setGridLineWidth(Number gridLineWidth) {
        set("gridLineWidth", gridLineWidth);
    }

    public void setLabels(HILabels labels) {
        set("labels", labels);
    }

    public HILabels getLabels() {
        return get("labels");
    }

    public void setLineWidth(Number lineWidth) {
        set("lineWidth", lineWidth);
    }

    public void setMax(Number max) {
        set("max", max);
    }

    public void setMin(Number min) {
        set("min", min);
    }

    public void setMinorGridLineWidth(Number minorGridLineWidth) {
        set("minorGridLineWidth", minorGridLineWidth);
    }

    public void setPlotBands(ArrayList<HIPlotBands> plotBands) {
        set("plotBands", plotBands);
    }

    public void setTitle(HITitle title) {
        set("title", title);
    }

    public HITitle getTitle() {
        return get("title");
    }
}
