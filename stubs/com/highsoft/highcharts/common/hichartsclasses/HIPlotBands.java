// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.core.HIFoundation;

public class HIPlotBands extends HIFoundation {
    public void setColor(HIColor color) {
        set("color", color);
    }

    public void setFrom(Number from) {
        set("from", from);
    }

    public void setLabel(HILabel label) {
        set("label", label);
    }

    public HILabel getLabel() {
        return get("label");
    }

    public void setTo(Number to) {
        set("to", to);
    }
}
