// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIColumn extends HISeries {
    public HIColumn() {
        set("type", "column");
    }

    public void setBorderWidth(Number borderWidth) {
        set("borderWidth", borderWidth);
    }

    public void setPointPadding(Number pointPadding) {
        set("pointPadding", pointPadding);
    }
}
