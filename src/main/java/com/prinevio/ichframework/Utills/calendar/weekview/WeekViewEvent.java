package com.prinevio.ichframework.Utills.calendar.weekview;

import java.util.Calendar;

/**
 * Purpose: one event drawn on the {@link WeekView}: its id, name, place, start and end, whether it
 * lasts all day, and its colour.
 */
public class WeekViewEvent {

    private final long id;
    private final String name;
    private final String location;
    private final Calendar startTime;
    private final Calendar endTime;
    private final boolean allDay;
    private int color;

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime, false);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
