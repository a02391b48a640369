// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HIStates extends HIFoundation {
    public void setHover(HIHover hover) {
        set("hover", hover);
    }

    public HIHover getHover() {
        return get("hover");
    }
}
