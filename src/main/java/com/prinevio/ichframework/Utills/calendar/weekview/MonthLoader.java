package com.prinevio.ichframework.Utills.calendar.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * Purpose: a {@link WeekViewLoader} whose periods are months: period index = year * 12 + month
 * (0-based); the events of a month come from the screen's {@link MonthChangeListener}.
 */
public class MonthLoader implements WeekViewLoader {

    public interface MonthChangeListener {
        /** The events of the month (newMonth 1-12). */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener listener;

    public MonthLoader(MonthChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public double toWeekViewPeriodIndex(Calendar instance) {
        return instance.get(Calendar.YEAR) * 12 + instance.get(Calendar.MONTH) + (instance.get(Calendar.DAY_OF_MONTH) - 1) / 30.0;
    }

    @Override
    public List<? extends WeekViewEvent> onLoad(int periodIndex) {
        return listener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1);
    }
}
