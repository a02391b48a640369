// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HIMarker extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        set("enabled", enabled);
    }

    public void setRadius(Number radius) {
        set("radius", radius);
    }

    public void setSymbol(String symbol) {
        set("symbol", symbol);
    }

    public void setStates(HIStates states) {
        set("states", states);
    }

    public HIStates getStates() {
        return get("states");
    }
}
