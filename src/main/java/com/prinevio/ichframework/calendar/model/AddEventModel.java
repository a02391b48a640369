package com.prinevio.ichframework.calendar.model;

/**
 * An event as shown on one day of the day view and handed to the event editor: the event itself
 * plus where that day falls in it ("single", or "first", "middle" and "last" for an event that
 * spans several days).
 */
public class AddEventModel extends GetupcomingEventModel {
    private String eventPosition;

    public AddEventModel(GetupcomingEventModel event, String eventPosition) {
        super(event);
        this.eventPosition = eventPosition;
    }

    public String getEventPosition() { return eventPosition; }
}
