/*
 * Labels chart values from the integer stored on each entry rather than from the plotted value,
 * printing half of it and hiding zeros.
 */
package com.prinevio.ichframework.Utills;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class CustomPercentFormatter extends PercentFormatter {

    protected DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        int dataValue = (int) entry.getData();
        if (dataValue == 0)
            return "";
        else {
            // Integer division truncates: data 7 shows 3, and data 1 shows 0 rather than an empty
            // label.
            return String.valueOf(dataValue / 2);

        }
    }
}
