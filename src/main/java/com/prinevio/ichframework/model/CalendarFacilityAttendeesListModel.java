/*
 * Holds a list of facility attendees and a success code. Attendees can be set as a whole list or
 * appended one at a time.
 */
package com.prinevio.ichframework.model;

import java.util.ArrayList;

public class CalendarFacilityAttendeesListModel {

    /**
     * Stays null until it is set or addAttendee runs, so getAttendeesList can return null.
     */
    private ArrayList<CalendarFacilityAttendeeModel> attendeesList;
    private int success;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public ArrayList<CalendarFacilityAttendeeModel> getAttendeesList() {
        return attendeesList;
    }

    public void setAttendeesList(ArrayList<CalendarFacilityAttendeeModel> attendeesList) {
        this.attendeesList = attendeesList;
    }

    /**
     * Creates the list lazily on the first add, so it works whether or not setAttendeesList ran
     * first. Duplicate and null entries are appended as given.
     */
    public void addAttendee(CalendarFacilityAttendeeModel calendarFacilityAttendeeModel) {
        if (attendeesList == null) {
            attendeesList = new ArrayList<CalendarFacilityAttendeeModel>();
        }
        attendeesList.add(calendarFacilityAttendeeModel);
    }
}
