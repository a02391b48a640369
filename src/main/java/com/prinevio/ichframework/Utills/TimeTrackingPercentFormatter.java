package com.prinevio.ichframework.Utills;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Shows half of the entry's integer data as the label, or nothing when the data is zero.
 */

public class TimeTrackingPercentFormatter extends PercentFormatter {

    protected DecimalFormat mFormat;

    public TimeTrackingPercentFormatter() {
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The label comes from the entry's data, cast to int, not from value. The cast fails if
        // the data is missing or not an Integer.
        int val = (int) entry.getData();
        if (val == 0) {
            return "";
        }
        // Integer division: data 5 shows as "2".
        return String.valueOf(val/2);
    }
}
