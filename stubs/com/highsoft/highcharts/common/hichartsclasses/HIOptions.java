// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFoundation;
import java.util.ArrayList;

/** All options of a chart, handed to HIChartView.setOptions(). */
public class HIOptions extends HIFoundation {
    public void setChart(HIChart chart) {
        set("chart", chart);
    }

    public void setCredits(HICredits credits) {
        set("credits", credits);
    }

    public void setExporting(HIExporting exporting) {
        set("exporting", exporting);
    }

    public void setLegend(HILegend legend) {
        set("legend", legend);
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        set("plotOptions", plotOptions);
    }

    public void setResponsive(HIResponsive responsive) {
        set("responsive", responsive);
    }

    public void setSeries(ArrayList<HISeries> series) {
        set("series", series);
    }

    public void setTitle(HITitle title) {
        set("title", title);
    }

    public void setTooltip(HITooltip tooltip) {
        set("tooltip", tooltip);
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        set("xAxis", xAxis);
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        set("yAxis", yAxis);
    }
}
