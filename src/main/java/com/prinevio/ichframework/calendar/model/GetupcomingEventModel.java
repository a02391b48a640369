package com.prinevio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * One calendar event as the calendar list route returns it. Every field is kept as the string
 * received; start and end are in the server's UTC format and allDay is "true" or "false".
 */
public class GetupcomingEventModel implements Serializable {
    private String id;
    private String title;
    private String type;
    private String location;
    private String notes;
    private String start;
    private String end;
    private String allDay;
    private String reminder;

    public GetupcomingEventModel() {
    }

    /**
     * Copies every field of another event.
     */
    protected GetupcomingEventModel(GetupcomingEventModel other) {
        id = other.id;
        title = other.title;
        type = other.type;
        location = other.location;
        notes = other.notes;
        start = other.start;
        end = other.end;
        allDay = other.allDay;
        reminder = other.reminder;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getType() { return type; }

    public String getLocation() { return location; }

    public String getNotes() { return notes; }

    public String getStart() { return start; }

    public String getEnd() { return end; }

    public String getAllDay() { return allDay; }

    public String getReminder() { return reminder; }
}
