package com.prinevio.ichframework.model;

/**
 * An attendee of a facility calendar event.
 */
public class CalendarFacilityAttendeeModel {
}
