// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HILabels extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        set("enabled", enabled);
    }

    public void setRotation(Number rotation) {
        set("rotation", rotation);
    }

    public void setStep(Number step) {
        set("step", step);
    }

    public void setText(String text) {
        set("text", text);
    }
}
