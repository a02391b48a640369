// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HITooltip extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        set("enabled", enabled);
    }

    public void setFollowTouchMove(Boolean followTouchMove) {
        set("followTouchMove", followTouchMove);
    }

    public void setHeaderFormat(String headerFormat) {
        set("headerFormat", headerFormat);
    }

    public void setPointFormat(String pointFormat) {
        set("pointFormat", pointFormat);
    }

    public void setXDateFormat(String xDateFormat) {
        set("xDateFormat", xDateFormat);
    }
}
