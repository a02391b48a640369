package com.prinevio.ichframework.Utills.calendar;

/**
 * Purpose: a day marked on the {@link MonthView} (month 1-12) with the colour its circle gets,
 * e.g. "#ff6600".
 */
public class MonthViewDateModel {

    private int day;
    private int month;
    private int year;
    private String dateColorBackground;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getDateColorBackground() {
        return dateColorBackground;
    }

    public void setDateColorBackground(String dateColorBackground) {
        this.dateColorBackground = dateColorBackground;
    }
}
