/*
 * Builds health tracker, diary note, doctor note, guided session and attachment requests, each
 * adding the session token as a header and passing method, URL, body and headers to the inherited
 * runThread. Tracker and guidance URLs depend on AppSharedPref.isDoctorApp: in the doctor app the
 * selected patient's id is appended as an id query parameter. Bodies are either a JSONObject
 * (tracker answers) or a string map (notes, guided steps, uploads). Besides the singleton, the
 * only shared state is guidedSessionId, which the seven-argument postPatientData sets around its
 * call to the six-argument overload so the posted JSON carries it. Most request methods catch
 * every exception and only print it, so a failure before runThread means the callback is never
 * handed on.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HealthTrackerWebservice extends WebServiceV2 {

    /**
     * Shared instance; the constructor is private, so getInstance is the only way to get one, and
     * the first context passed is kept until destroy clears it.
     */
    private static HealthTrackerWebservice webService;
    /**
     * Set by the seven-argument postPatientData for the duration of its call to the six-argument
     * overload, and cleared again once that call returns.
     */
    private String guidedSessionId = null;

    private HealthTrackerWebservice(Context context) {
        super(context);
    }

    public static HealthTrackerWebservice getInstance(Context mContext) {
        if (webService == null) {
            webService = new HealthTrackerWebservice(mContext);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getPatientData(final Context mContext, final boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String requestDate) {
        try {
            String url;
            // Example: date "D" in the doctor app with selected patient "S" gives v2_healthtracker
            // + "?date=D&id=S"; in the patient app it gives v2_healthtracker + "?date=D". Values
            // are joined as given, so they must already be valid inside a query string.
            if (AppSharedPref.isDoctorApp(mContext)) {
                String sdbId = AppSharedPref.getDoctorPatient(mContext);
                url = getString(R.string.v2_healthtracker) + "?date=" + requestDate + "&id=" + sdbId;

            } else {
                url = getString(R.string.v2_healthtracker) + "?date=" + requestDate;
            }
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postPatientData(final Context mContext, final boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String requestDate, String values, String guidedSessionId) {
        try {
            // The six-argument overload catches its own exceptions, so control returns here and
            // the id is reset before any later post.
            this.guidedSessionId = guidedSessionId;
            postPatientData(mContext, showProgress, webServiceCallback, sessionToken, requestDate, values);
            this.guidedSessionId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postPatientData(final Context mContext, final boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String requestDate, String values) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            String url;
            // Same URL rules as getPatientData, so a GET and a POST for one date and patient
            // address the same resource.
            if (AppSharedPref.isDoctorApp(mContext)) {
                String sdbId = AppSharedPref.getDoctorPatient(mContext);
                url = getString(R.string.v2_healthtracker) + "?date=" + requestDate + "&id=" + sdbId;
            } else {
                url = getString(R.string.v2_healthtracker) + "?date=" + requestDate;
            }

            // values must be a JSON object string; if it is not, the JSONObject constructor
            // throws, the exception is printed and no request is sent.
            JSONObject jsonObject = new JSONObject(values);
            // requestDate overwrites any date key already in values. Example: values {"q":1} with
            // date "D" and guidedSessionId "G" is posted as
            // {"q":1,"date":"D","guidedSessionId":"G"}; without a session id the last key is left
            // out.
            jsonObject.put("date", requestDate);
            // attach the guided session id when one has been set
            if (guidedSessionId != null) {
                jsonObject.put("date", requestDate);
                jsonObject.put("guidedSessionId", guidedSessionId);
            }

            runThread(showProgress, HTTPMethod.POST, webServiceCallback, url, jsonObject, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getGuidanceDates and the four-argument getGuidanceData both use the caller's URL unchanged,
     * so only the method name tells them apart.
     */
    public void getGuidanceDates(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken, String url) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidanceData(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken, String url) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidanceData(final Context mContext, final boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String questionId, String date) {

        try {
            String url = "";
            String doctor = "";
            // The doctor suffix is built first so that it lands at the end of either URL form
            // below.
            if (AppSharedPref.isDoctorApp(mContext)) {
                String sdbId = AppSharedPref.getDoctorPatient(mContext);
                doctor = "&id=" + sdbId;
            }
            // An empty questionId drops the questionId parameter; a null one throws here and is
            // swallowed, so no request goes out. Example: date "D", questionId "7", doctor app
            // with patient "S" gives v2_healthtracker + "/guidance?date=D&questionId=7&id=S".
            if (questionId.equalsIgnoreCase(""))
                url = getString(R.string.v2_healthtracker) + "/guidance?date=" + date + doctor;
            else
                url = getString(R.string.v2_healthtracker) + "/guidance?date=" + date + "&questionId=" + questionId + doctor;
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getHistoryData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String date) {

        try {
            // The URL is fixed: no query parameters and no doctor-app patient id are added.
            String url = getString(R.string.v2_healthtracker) + "/history";
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Reads diary entries filtered by type healthtracker, the same type that postNotesData
            // writes.
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, "v2/diary?type=healthtracker", null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String id) {

        try {
            // Delete and edit both address one diary entry by its id; edit sends a PUT whose body
            // holds only the new text.
            String url = "v2/diary/" + id;
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.DELETE, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String id, String text) {

        try {
            String url = "v2/diary/" + id;
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            HashMap<String, String> map = new HashMap<>();
            map.put("text", text);
            runThread(showProgress, HTTPMethod.PUT, webServiceCallback, url, map, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies the full route, including any patient parameters.
     */
    public void getDoctorNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String url) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String notes) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            HashMap<String, String> map = new HashMap<>();
            // The type marks the entry so that the type=healthtracker filter in getNotesData
            // returns it.
            map.put("type", "healthtracker");
            map.put("text", notes);
            runThread(showProgress, HTTPMethod.POST, webServiceCallback, "v2/diary", map, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postDoctorNotesData(boolean showProgress, final WebServiceCallback webServiceCallback, String sessionToken, String notes, String patientId) {

        try {
            // The patient id is sent twice, once in the query string and once in the request body
            // map.
            String url = getString(R.string.mp_doctor_add_notes_route) + "?patientId=" + patientId;
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            HashMap<String, String> map = new HashMap<>();
            map.put("patientId", patientId);
            map.put("text", notes);
            runThread(showProgress, HTTPMethod.POST, webServiceCallback, url, map, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchDoctorNotes(boolean showProgress, String query, String sdbId, final WebServiceCallback webServiceCallback, String sessionToken) {
        try {
            // String.format fills the route's specifiers in argument order: sdbId first, then
            // query.
            String url = String.format(getString(R.string.mp_doctor_search_notes_route), sdbId, query);
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidanceSessionData(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, "v2/guidedsession", null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postGuidedSessionSteps(final Context context, final boolean showProgress, final WebServiceCallback webServiceCallback, String guidedSessionId, String reason) {
        try {
            // Unlike most methods here, the token is read from stored user data for the given
            // context instead of being passed in.
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            String url = getString(R.string.v2_guided_session_step);

            HashMap<String, String> map = new HashMap<>();
            map.put("guidedSessionId", guidedSessionId);
            // The reason argument is sent under the stepId key.
            map.put("stepId", reason);
            runThread(showProgress, HTTPMethod.POST, webServiceCallback, url, map, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidance(boolean showProgress, String guidedSessionId, String stepId, final WebServiceCallback webServiceCallback) {
        try {
            // The format arguments go in the order stepId then guidedSessionId, the reverse of the
            // parameter order.
            String url = String.format(getString(R.string.v2_guided_session_guidence), stepId, guidedSessionId);
            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param showProgress            SHow progress dialog or not
     * @param weddingImageWSCallback  call back object
     * @param parameters              key-value pairs to upload
     * @param isChunkTransEncodEnable chunk transfer encoding
     */
    public void uploadHTAttachment(boolean showProgress, WebServiceCallback weddingImageWSCallback, HashMap<String, String> parameters, boolean isChunkTransEncodEnable) {
        // Not wrapped in try, so any exception while reading the token or building the URL reaches
        // the caller.
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        // The upload route's format specifier is filled with "healthtrackerquestion", and the
        // chunked-transfer flag goes to the runThread overload that accepts it.
        String url = String.format(getString(R.string.upload_attachment_route), "healthtrackerquestion");
        runThread(showProgress, HTTPMethod.POST, weddingImageWSCallback, url, parameters, headerValues, isChunkTransEncodEnable);
    }
}
