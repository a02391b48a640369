// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }
}
