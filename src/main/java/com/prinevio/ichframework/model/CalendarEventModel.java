package com.prinevio.ichframework.model;

/**
 * A calendar event as CalendarWebService sends it: dates as yyyy-MM-dd, times as HH:mm:ss.
 */
public class CalendarEventModel {
    private String eventId;
    private String eventName;
    private String eventDesc;
    private String eventLocation;
    private String eventType;
    private String eventDate;
    private String repeatEndDate;
    private String startTime;
    private String endTime;
    private boolean allDay;
    private boolean notifyUserWithAlarm;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getRepeatEndDate() {
        return repeatEndDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isNotifyUserWithAlarm() {
        return notifyUserWithAlarm;
    }
}
