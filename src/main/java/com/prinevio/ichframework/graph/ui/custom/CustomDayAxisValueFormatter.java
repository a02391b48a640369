/*
 * Formats x-axis values of a chart, read as epoch milliseconds, into date labels. It shows date
 * and time when the chart is zoomed past three times horizontally and only the date otherwise.
 */
package com.prinevio.ichframework.graph.ui.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.prinevio.ichframework.Utills.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class CustomDayAxisValueFormatter implements  IAxisValueFormatter {


    private BarLineChartBase<?> mChart;
    /**
     * One Calendar is reused for every label, so each call overwrites its time.
     */
    private Calendar calendar = Calendar.getInstance();

    public CustomDayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.mChart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        calendar.setTime(new Date((long) value));
        Date date = calendar.getTime();
        // Calendar.HOUR is the 12-hour field, so this matches times exactly on midnight or noon.
        // Those are shown as they are, while every other time goes through convertToLocalTimeZone.
        if (calendar.get(Calendar.HOUR) == 0  &&  calendar.get(Calendar.MINUTE) == 0) {
            date = calendar.getTime();
        } else {
            date  = DateUtils.convertToLocalTimeZone(calendar.getTime());
        }
        // Zoomed in beyond 3x, neighbouring labels can fall on the same day, so the time is added;
        // at 3x or less only the date is shown.
        if (mChart.getScaleX() > 3) {
            return DateUtils.convertDateTimeToShortFormat(date);
        } else {
            return DateUtils.convertDateToShortFormat(date);
        }
    }
}
