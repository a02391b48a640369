package com.prinevio.ichframework.medication.model;

/**
 * The schedule ("events") of a medication being added or edited: start and end, how often, the
 * week days, the dose times, and whether it is taken as needed or raises an alert.
 */
public class EditEventModel {
    private boolean asNeeded;
    private boolean needAlert;
    private String start;
    private String end;
    private String duration;
    private String frequency;
    private String interval;
    private String[] days;
    private String[] times;

    public boolean getAsNeeded() { return asNeeded; }

    public void setAsNeeded(boolean asNeeded) { this.asNeeded = asNeeded; }

    public boolean getNeedAlert() { return needAlert; }

    public void setNeedAlert(boolean needAlert) { this.needAlert = needAlert; }

    public String getStart() { return start; }

    public void setStart(String start) { this.start = start; }

    public String getEnd() { return end; }

    public void setEnd(String end) { this.end = end; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getFrequency() { return frequency; }

    public void setFrequency(String frequency) { this.frequency = frequency; }

    public String getInterval() { return interval; }

    public void setInterval(String interval) { this.interval = interval; }

    public String[] getDays() { return days; }

    public void setDays(String[] days) { this.days = days; }

    public String[] getTimes() { return times; }

    public void setTimes(String[] times) { this.times = times; }
}
