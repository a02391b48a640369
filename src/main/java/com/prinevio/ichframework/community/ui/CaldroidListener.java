package com.prinevio.ichframework.community.ui;

import android.view.View;

import java.util.Date;

/**
 * Callbacks from the calendar; a subclass must handle date taps, while month changes may be
 * ignored.
 */
public abstract class CaldroidListener {

    /**
     * On select date.
     *
     * @param date the date
     * @param view the view
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * Called when the calendar view's month changed.
     *
     * @param month the month
     * @param year  the year
     */
    public void onChangeMonth(int month, int year) {
    }



}
