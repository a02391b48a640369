/*
 * Plain data holder whose public fields are set and read directly, with no methods or checks.
 */
package com.prinevio.ichframework.Utills.calendar.weekviewdemo;

public class Entity1{
    public String Name;
    public String refID;
    public String jobID;
    public String JobRefID;
    public String isOne;
    public String JobIDForButton;
    public int buttonTag;
    public int isFrist;
    public int layoutView;
}
