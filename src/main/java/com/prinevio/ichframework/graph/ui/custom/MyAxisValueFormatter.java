package com.prinevio.ichframework.graph.ui.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.NumberFormat;

/**
 * Formats y-axis values as locale numbers.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
    private final NumberFormat mFormat = NumberFormat.getInstance();

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
