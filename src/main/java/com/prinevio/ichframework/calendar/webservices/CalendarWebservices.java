package com.prinevio.ichframework.calendar.webservices;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

/**
 * Request builder for the calendar: the event type lookup, the event list, adding, editing and
 * deleting an event, and the ICS file of an event. Every request carries the session token and
 * answers through the callback only.
 */
public class CalendarWebservices extends WebServiceV2 {

    private static final String CALENDAR_ROUTE = "v2/calendar";
    private static CalendarWebservices webService;

    public CalendarWebservices(Context mContext) {
        super(mContext);
    }

    /**
     * Later calls reuse the first instance and its Context until destroy() clears it.
     */
    public static CalendarWebservices getInstance(Context mContext) {
        if (webService == null) {
            webService = new CalendarWebservices(mContext);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    private void request(boolean showDialog, HTTPMethod method, String token, WebServiceCallback callback, String url, Object body) {
        try {
            ArrayList<HeaderValue> headers = new ArrayList<HeaderValue>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showDialog, method, callback, url, body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event types: message is an object of type key to {value, active, inactive}.
     */
    public void getLookupType(String token, WebServiceCallback callback) {
        request(false, HTTPMethod.GET, token, callback, "lookup/eventtype", null);
    }

    /**
     * The user's events: message is the list of events.
     */
    public void getEvents(boolean showDialog, String token, WebServiceCallback callback) {
        request(showDialog, HTTPMethod.GET, token, callback, CALENDAR_ROUTE, null);
    }

    public void addEvent(String token, WebServiceCallback callback, Object event) {
        request(true, HTTPMethod.POST_JSON, token, callback, CALENDAR_ROUTE, event);
    }

    public void editEvent(String token, WebServiceCallback callback, String eventId, Object event) {
        request(true, HTTPMethod.PUT_JSON, token, callback, CALENDAR_ROUTE + "/" + eventId, event);
    }

    public void deleteEvent(String token, WebServiceCallback callback, String eventId) {
        request(true, HTTPMethod.DELETE, token, callback, CALENDAR_ROUTE + "/" + eventId, null);
    }

    /**
     * Posts the event's fields; message of the answer is the URL of the event's ICS file.
     */
    public void downloadICSRoute(boolean showDialog, String token, WebServiceCallback callback, String eventId, Object event) {
        request(showDialog, HTTPMethod.POST_JSON, token, callback, CALENDAR_ROUTE + "/ics/" + eventId, event);
    }
}
