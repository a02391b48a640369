// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HIXAxis extends HIFoundation {
    public void setDateTimeLabelFormats(HIDateTimeLabelFormats dateTimeLabelFormats) {
        set("dateTimeLabelFormats", dateTimeLabelFormats);
    }

    public void setEndOnTick(Boolean endOnTick) {
        set("endOnTick", endOnTick);
    }

    public void setGridLineWidth(Number gridLineWidth) {
        set("gridLineWidth", gridLineWidth);
    }

    public void setLabels(HILabels labels) {
        set("labels", labels);
    }

    public HILabels getLabels() {
        return get("labels");
    }

    public void setMax(Number max) {
        set("max", max);
    }

    public void setMin(Number min) {
        set("min", min);
    }

    public void setStartOnTick(Boolean startOnTick) {
        set("startOnTick", startOnTick);
    }

    public void setTickLength(Number tickLength) {
        set("tickLength", tickLength);
    }

    public void setTitle(HITitle title) {
        set("title", title);
    }

    public void setType(String type) {
        set("type", type);
    }
}
