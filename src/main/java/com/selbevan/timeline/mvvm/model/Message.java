/*
 * Carries the message part of a timeline response: the list of events for one page, a maxDate that
 * the data source turns into the next page cursor, and a totalDays value kept as text.
 */
package com.selbevan.timeline.mvvm.model;

import java.util.ArrayList;

public class Message {
    private String totalDays;

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    private String maxDate;
    private ArrayList<DataModel> events;

    public ArrayList<DataModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<DataModel> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "ClassPojo [totalDays = " + totalDays + ", maxDate = " + maxDate + ", events = " + events + "]";
    }
}
