// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;
import java.util.Map;

public class HIRules extends HIFoundation {
    public void setChartOptions(Map<String, Object> chartOptions) {
        set("chartOptions", chartOptions);
    }

    public void setCondition(HICondition condition) {
        set("condition", condition);
    }

    public HICondition getCondition() {
        return get("condition");
    }
}
