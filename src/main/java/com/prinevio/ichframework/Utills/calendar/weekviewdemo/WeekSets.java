/*
 * Plain holder of five public String fields with no methods or logic.
 */
package com.prinevio.ichframework.Utills.calendar.weekviewdemo;

public class WeekSets {
    public String day;
    public String buttonHight;
    public String tapMargin;
    public String jobID;
    public String jobRefID;
}
