// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): the chart
// view keeps the options it is given and draws nothing.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

public class HIChartView extends View {
    private HIOptions options;

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        this.options = options;
    }

    public HIOptions getOptions() {
        return options;
    }

    /** Shows the chart again with the current options: here, a redraw of nothing. */
    public void reload() {
        invalidate();
    }
}
