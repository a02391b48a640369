/*
 * Singleton client for patient calendar and facility event endpoints. Each method builds a
 * relative URL and a session header list, then hands the HTTP method, callback and optional
 * parameters to WebServiceV2.runThread. Most methods name the header with sessionToken_tag and the
 * caller's token; the upcoming and delete calls instead read the stored session through
 * getHeaderSession. Add and edit serialise a CalendarEventModel into JSON sent as the single
 * "event" parameter. getInstance creates the instance once, updateContext swaps its context, and
 * destroy clears it.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.google.gson.JsonArray;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CalendarEventModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.linphone.mediastream.Log;

public class CalendarWebService extends WebServiceV2 {

    private static final String TAG = "CalendarWebService";

    /**
     * Created lazily by getInstance and kept until destroy() clears it.
     */
    private static CalendarWebService instance;

    /**
     * Formatted into the upcoming-visit URL; getCommunityUpcomingEvents writes 15 into its path
     * separately, so changing this constant does not affect that call.
     */
    public static final int MAX_UPCOMING_EVENTS_LIMIT=15;
    private CalendarWebService(Context context) {
        super(context);
    }

    public static CalendarWebService getInstance(Context context) {
        // The context passed on the first call is kept; contexts from later calls are ignored
        // unless updateContext is used.
        if (instance == null) {
            instance = new CalendarWebService(context);
        }
        return instance;
    }

    public void updateContext(Context context) {
        // mContext is inherited from WebServiceV2 and is read by getHeaderSession and by the
        // runThread overload used for PUT and POST bodies.
        this.mContext = context;
    }

    public void getEventInfoForDate(boolean showProgress, WebServiceCallback callback,
                                    String token, String patientId, String date) {
        ArrayList<HeaderValue> headerValue;
        // For patientId "7" the path is "patient/7/calendar/" followed by the date string exactly
        // as passed.
        String url = "patient/" + patientId + "/calendar/" + date;
        try {

            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getEventTypeLookupInfo(boolean showProgress, WebServiceCallback callback, String token) {
        ArrayList<HeaderValue> headerValue;
        String url = "lookup/eventtype";
        try {

            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDistinctEventTypeLookupInfo(boolean showProgress, WebServiceCallback callback, String token, String patientId) {
        ArrayList<HeaderValue> headerValue;
        String url = "patient/" + patientId + "/calendar/distinct/filters";
        try {

            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUpcomingEventsDetails(boolean showProgress, WebServiceCallback callback,
                                         String token, String patientId) {

        ArrayList<HeaderValue> headerValue;
        String mName = getString(R.string.calendar_upcoming_visit);
        // The calendar_upcoming_visit resource is formatted with MAX_UPCOMING_EVENTS_LIMIT, so a
        // %d in that string becomes 15; the token and patientId arguments do not enter the URL or
        // headers.
        mName = String.format(mName, MAX_UPCOMING_EVENTS_LIMIT);

        // getHeaderSession returns null when the stored user data cannot be read, and that null is
        // passed to runThread as the header list.
        headerValue = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.GET, callback, mName, null, headerValue);
    }

    public void deleteCalendarEventEntry(boolean showProgress, WebServiceCallback callback, String token,
                                         String patientId, String eventId) {

        ArrayList<HeaderValue> headerValue;
        String mName = getString(R.string.calendar_delete_event);
        // The event id is substituted into the calendar_delete_event resource string with
        // String.format.
        mName = String.format(mName, eventId);
        headerValue = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.DELETE, callback, mName, null, headerValue);
    }

    //with out file
    public void editCalendarEventEntry(boolean showProgress, WebServiceCallback callback,
                                       String token, String patientId, CalendarEventModel model) {

        ArrayList<HeaderValue> headerValue;
        // The event id comes from the model, so the model must already carry the id of an existing
        // event.
        String mURL = "patient/" + patientId + "/calendar/" + model.getEventId();
        JSONObject jsonObject;
        try {


            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));

            jsonObject = new JSONObject();

            // Info1 carries the description, Info2 the location and Info3 stays empty; frequency,
            // duration and recurrence fields are fixed to a one-time event.
            jsonObject.put("Info3", "");
            jsonObject.put("Info2", model.getEventLocation());
            jsonObject.put("Info1", model.getEventDesc());

            jsonObject.put("AllDay", model.isAllDay());
            jsonObject.put("Title", model.getEventName());
            jsonObject.put("Reminder", model.isNotifyUserWithAlarm());
            jsonObject.put("Frequency", "One Time");

            jsonObject.put("DayOfWeek", new JsonArray());

            jsonObject.put("Interval", "");

            jsonObject.put("TimeOfDay", new JsonArray());

            // Built from the model's times even when AllDay is true, unlike addCalendarEventEntry;
            // an end time "10:30:00" gives the repeat end date followed by "T10:30:00Z".
            jsonObject.put("DateEnd", model.getRepeatEndDate() + "T" + model.getEndTime()+ "Z");
            jsonObject.put("DateStart", model.getEventDate() + "T" + model.getStartTime()+ "Z");

            jsonObject.put("Duration", "One Time");
            jsonObject.put("Type", model.getEventType());
            jsonObject.put("ParentId", "");

            jsonObject.put("UserId", patientId);

            Log.i(TAG, "The created json is :" + jsonObject);

            HashMap<String, String> params = new HashMap<>();
            // The whole JSON object travels as a string in one "event" parameter, and the
            // seven-argument runThread also receives mContext.
            params.put("event", jsonObject.toString());
            runThread(showProgress, HTTPMethod.PUT, callback, mURL, params, headerValue, mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //with out file
    public void addCalendarEventEntry(boolean showProgress, WebServiceCallback callback,
                                      String token, String patientId, CalendarEventModel model) {

        ArrayList<HeaderValue> headerValue;
        String mURL = "patient/" + patientId + "/calendar";
        JSONObject jsonObject;
        try {

            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));

            jsonObject = new JSONObject();

            jsonObject.put("Info3", "");
            jsonObject.put("Info2", model.getEventLocation());
            jsonObject.put("Info1", model.getEventDesc());

            jsonObject.put("AllDay", model.isAllDay());
            jsonObject.put("Title", model.getEventName());
            jsonObject.put("Reminder", model.isNotifyUserWithAlarm());
            jsonObject.put("Frequency", "One Time");

            jsonObject.put("DayOfWeek", new JsonArray());

            jsonObject.put("Interval", "");

            jsonObject.put("TimeOfDay", new JsonArray());

            // All-day events ignore the model's times: start is fixed at 00:00:00 on the event
            // date and end at 23:59:00 on the repeat end date.
            if (model.isAllDay()) {
                jsonObject.put("DateEnd", model.getRepeatEndDate() + "T23:59:00Z");
                jsonObject.put("DateStart", model.getEventDate() + "T00:00:00Z");
            } else {
                jsonObject.put("DateEnd", model.getRepeatEndDate() + "T" + model.getEndTime() + "Z");
                // With start time "09:00:00" the value is the event date followed by "T09:00:00Z";
                // the times are assumed to already be in a form the server reads as UTC.
                jsonObject.put("DateStart", model.getEventDate() + "T" + model.getStartTime() + "Z");
            }
            jsonObject.put("Duration", "One Time");
            jsonObject.put("Type", model.getEventType());
            jsonObject.put("ParentId", "");

            jsonObject.put("UserId", patientId);

            Log.i(TAG, "The created json is :" + jsonObject);


            HashMap<String, String> params = new HashMap<>();
            params.put("event", jsonObject.toString());

            runThread(showProgress, HTTPMethod.POST, callback, mURL, params, headerValue, mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getEventForDateRange(boolean showProgress, WebServiceCallback callback, String token, String patientId,
                                     String fromDate, String todate) {

        ArrayList<HeaderValue> headerValue;
        // Both dates are inserted as given, giving "patient/<id>/calendar/range/<from>/<to>".
        String mUrl = "patient/" + patientId + "/calendar/range/" + fromDate + "/" + todate;
        headerValue = new ArrayList<HeaderValue>();
        headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
        runThread(showProgress, HTTPMethod.GET, callback, mUrl, null, headerValue);
    }

    public void getEventInfoForEventId(boolean showProgress, WebServiceCallback callback, String token, String patientId,
                                       String eventId) {

        ArrayList<HeaderValue> headerValue;
        String mUrl = "patient/" + patientId + "/calendar/event/" + eventId;
        headerValue = new ArrayList<HeaderValue>();
        headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));

        runThread(showProgress, HTTPMethod.GET, callback, mUrl, null, headerValue);
    }

    public static void destroy() {
        // The next getInstance call builds a fresh instance bound to the context it is given.
        instance = null;
    }

    public void attendFacilityEvent(boolean showProgress, WebServiceCallback callback, String token, String userId, String eventId, boolean lflag) {
        ArrayList<HeaderValue> headerValue;
        // The boolean is appended as "true" or "false" in the path, and the PUT carries no body.
        String mUrl = "user/" + userId + "/facility/event/" + eventId + "/" + lflag;
        headerValue = new ArrayList<HeaderValue>();
        headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
        runThread(showProgress, HTTPMethod.PUT, callback, mUrl, null, headerValue);
    }


    //get community event info for a date
    public void getCommunityEventInfoForDate(boolean showProgress, WebServiceCallback callback,
                                             String token, String userId, String date) {
        ArrayList<HeaderValue> headerValue;
        String url = "user/" + userId + "/facility/event/date/" + date;
        try {
            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unattendCommunityEvent(boolean showProgress, WebServiceCallback callback,
                                       String token, String userId, String eventId) {
        ArrayList<HeaderValue> headerValue;
        // Shares its path with facilityEventDetailsByEventId; only the HTTP method, DELETE here
        // versus GET there, tells the two apart.
        String url = "user/" + userId + "/facility/event/" + eventId;
        try {
            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.DELETE, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void facilityEventDetailsByEventId(boolean showProgress, WebServiceCallback callback,
                                              String token, String userId, String eventids) {
        ArrayList<HeaderValue> headerValue;
        String url = "user/" + userId + "/facility/event/" + eventids;
        try {
            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getCommunityUpcomingEvents(boolean showProgress, WebServiceCallback callback,
                                           String token, String patientId) {
        ArrayList<HeaderValue> headerValue;
        // The limit of 15 is part of the literal path, independent of MAX_UPCOMING_EVENTS_LIMIT.
        String mName = "patient/" + patientId + "/calendar/facility/upcoming/15";

        try {
            headerValue = new ArrayList<HeaderValue>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
            runThread(showProgress, HTTPMethod.GET, callback, mName, null, headerValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the header from the session token saved in UserPreference rather than a
     * caller-supplied token, naming it with the sessionToken resource instead of sessionToken_tag.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context) {
        ArrayList<HeaderValue> headerValues = null;
        try {

            String sessionId = UserPreference.getUserData(context).getSessionToken();

            headerValues = new ArrayList<>();
            headerValues.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken),sessionId));


        } catch (Exception ex) {
            // Any failure, such as missing user data, is logged under the "DoctorWebService" tag
            // and the method returns null instead of a list.
            LogUtils.LOGE("DoctorWebService", ex.getMessage());
            return null;
        }

        return headerValues;
    }

}
