// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;

public class HIDateTimeLabelFormats extends HIFoundation {
    public void setDay(HIDay day) {
        set("day", day);
    }

    public void setHour(HIHour hour) {
        set("hour", hour);
    }

    public void setMinute(HIMinute minute) {
        set("minute", minute);
    }

    public void setMonth(HIMonth month) {
        set("month", month);
    }

    public void setWeek(HIWeek week) {
        set("week", week);
    }

    public void setYear(HIYear year) {
        set("year", year);
    }
}
