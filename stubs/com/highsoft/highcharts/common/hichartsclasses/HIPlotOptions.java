// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HIPlotOptions extends HIFoundation {
    public void setColumn(HIColumn column) {
        set("column", column);
    }

    public HIColumn getColumn() {
        return get("column");
    }

    public void setScatter(HIScatter scatter) {
        set("scatter", scatter);
    }

    public HIScatter getScatter() {
        return get("scatter");
    }
}
