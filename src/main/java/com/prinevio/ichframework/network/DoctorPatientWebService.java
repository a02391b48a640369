/*
 * Issues doctor-side requests about patients and alerts through WebServiceV2.runThread: patient
 * info, alert lists, details and stats, reading, deleting and resolving alerts, notes and
 * comments, dashboard alert-view and column settings, access requests, patient search, events,
 * transitional billing and program lookup. Like the other services, it is a lazily created static
 * singleton that destroy resets. Apart from getPatientInfo, which takes the token as a parameter,
 * the methods read the session token themselves through getHeaderSession, which pulls it from
 * UserPreference for the given Context. Routes come from string resources formatted with ids,
 * except the programs path, which is a literal. Two delete methods also append a patientId query
 * taken from AppSharedPref.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.net.Uri;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.DELETE;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.GET;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.POST;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.POST_JSON;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.PUT;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.PUT_JSON;

public class DoctorPatientWebService extends WebServiceV2 {
    /**
     * Once set, later getInstance calls return this object regardless of the Context they pass.
     */
    private static DoctorPatientWebService webService;

    private DoctorPatientWebService(Context context) {
        super(context);
    }

    public static DoctorPatientWebService getInstance(Context context) {
        if (webService == null) {
            webService = new DoctorPatientWebService(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getPatientInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {
        ArrayList<HeaderValue> headers=new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag),sessionToken));
        // Unlike getHeaderSession, this method takes the token from the caller and names the
        // header with the sessionToken_tag resource.
        runThread(showLoader, GET, webServiceCallback, getString(R.string.patient_info_route), null, headers);
    }

    public void getAlertDetailsByPatientId(boolean showLoader, String id, WebServiceCallback webServiceCallback,Context context,int alertId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        // The template is filled with two values in order: the patient id string first, then the
        // int alertId.
        String apiEndPoint = String.format(getString(R.string.doctor_get_alert_details),id,alertId);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void getAlertByPatientId(boolean showLoader, String id, WebServiceCallback webServiceCallback,Context context) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        String apiEndPoint = String.format(getString(R.string.alert_by_patient_route_msg),id);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void getAlerts(boolean showLoader, WebServiceCallback webServiceCallback,Context context) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, getString(R.string.doctor_get_alerts), null, headers);
    }

    public void getDoctorComment(boolean showLoader, WebServiceCallback webServiceCallback,Context context,String doctorCommentId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);

        String apiEndPoint = String.format(getString(R.string.doctor_get_doctor_comment),doctorCommentId);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void deleteDoctorAlert(boolean showLoader, WebServiceCallback webServiceCallback,Context context,String alertId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        String endPoint=getString(R.string.doctor_delete_alert);
        String apiEndPoint=String.format(endPoint,alertId);
        // After alertId is formatted into the path, a patientId query parameter is concatenated
        // unencoded from AppSharedPref. That value is read through the inherited mContext field,
        // while the headers come from the context argument.
        apiEndPoint+="?patientId="+AppSharedPref.getDoctorPatient(mContext);
        runThread(showLoader, DELETE, webServiceCallback, apiEndPoint, null, headers);
    }

    public void readAlert(boolean showLoader, WebServiceCallback webServiceCallback,Context context,String alertId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        String apiEndPoint=String.format(getString(R.string.doctor_read_alert),alertId);
        // Marks the alert as read with a PUT that carries no body.
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, null, headers);
    }

    public void resolveAllAlert(boolean showLoader, WebServiceCallback webServiceCallback,Context context,String patientId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        String endPoint=getString(R.string.doctor_resolve_all_alert);
        String apiEndPoint=String.format(endPoint,patientId);
        // patientId fills the path, and the patientId stored in AppSharedPref is also appended as
        // a query parameter, so both values are sent.
        apiEndPoint+="?patientId="+AppSharedPref.getDoctorPatient(context);
        runThread(showLoader, DELETE, webServiceCallback, apiEndPoint, null, headers);
    }

    public void addDoctorNote(boolean showLoader, WebServiceCallback webServiceCallback,Context context,HashMap<String,String> userData,String patientId,String noteId) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        String apiEndPoint=String.format(getString(R.string.doctor_add_note),patientId,noteId);
        // patientId and noteId fill the route template in that order, and the userData map becomes
        // the POST body.
        runThread(showLoader, POST, webServiceCallback, apiEndPoint, userData, headers);
    }

    public void getAlertView(boolean showLoader, WebServiceCallback webServiceCallback, Context context) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, getString(R.string.doctor_get_alertview), null, headers);
    }

    public void getDoctorsFromAccounts(boolean showLoader, WebServiceCallback webServiceCallback, Context context, ArrayList<String> accounts) throws UnsupportedEncodingException {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        // The path is the alert-view route plus "/doctors", with the list's toString form
        // URL-encoded as one query value. For example, accounts [a, b] becomes "[a, b]", which
        // encodes to "%5Ba%2C+b%5D". A null list throws NullPointerException before any request is
        // made.
        String apiEndPoint = getString(R.string.doctor_get_alertview) + "/doctors?accounts=" + URLEncoder.encode(accounts.toString(), "utf-8");
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void putAlertView(boolean showLoader, WebServiceCallback webServiceCallback, Context context, Object body) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        // This shares the alert-view route with getAlertView. The body object goes out unchanged
        // with PUT_JSON, while the map-based writes in this class use PUT or POST.
        runThread(showLoader, PUT_JSON, webServiceCallback, getString(R.string.doctor_get_alertview), body, headers);

    }

    public void getDashboardColumns(boolean showLoader, WebServiceCallback webServiceCallback, Context context) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, getString(R.string.doctor_get_columns), null, headers);
    }

    public void putDashboardColumns(boolean showLoader, WebServiceCallback webServiceCallback, Context context, Object body) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        // Writes to the same columns route that getDashboardColumns reads, sending the body as
        // JSON.
        runThread(showLoader, PUT_JSON, webServiceCallback, getString(R.string.doctor_get_columns), body, headers);
    }

    /**
     * Builds a one-entry header list from the token that UserPreference holds for this Context. If
     * anything in that chain throws, for example getUserData yielding null, the message is logged
     * and null is returned. Every caller passes that null straight to runThread as its headers.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context){

        try {
            String stoken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headers=new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken),stoken));
            return headers;
        }catch (Exception ex){
            LogUtils.LOGE("DoctorWebService",ex.getMessage());
            return null;
        }
    }
	// The loader is always shown for this request.
	public void postRequestAccess(boolean showLoader, WebServiceCallback webServiceCallback, Context context, Object body) {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(true, POST_JSON, webServiceCallback, getString(R.string.doctor_request_access), body, headers);
    }

    public void getSearchResult(boolean showLoader, WebServiceCallback webServiceCallback, Context context, String searchString) {
        // searchString is URL encoded before it is inserted into the path.
        String apiEndPoint=String.format(getString(R.string.doctor_search_patient),Uri.encode(searchString));
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void getAllEventsForPatient(boolean showLoader, WebServiceCallback webServiceCallback, Context context, String id) {
        String apiEndPoint=String.format(getString(R.string.doctor_allEvents_for_patient),id);
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void putTransitionalbilling(boolean showLoader, WebServiceCallback webServiceCallback, Context context, Object object, String eventId) {
        // eventId fills the route, and the object is sent with plain PUT rather than PUT_JSON.
        String apiEndPoint=String.format(getString(R.string.doctor_transitionalbilling),eventId);
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, object, headers);
    }

    public void getAlertStat(boolean showLoader, String id, WebServiceCallback webServiceCallback, Context context) {
        // The id is formatted into the alert-stats route, and the GET has no body.
        String apiEndPoint=String.format(getString(R.string.doctor_get_alert_stats),id);
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }

    public void getProgramsFromAccounts(boolean showLoader, WebServiceCallback webServiceCallback, Context context, String accountString) throws UnsupportedEncodingException {
        ArrayList<HeaderValue> headers=getHeaderSession(context);
        // The path is a literal, and accountString is appended exactly as given, so the caller
        // must supply it already URL-encoded.
        String apiEndPoint = "v2/settings/doctor/programs" + "?accounts=" + accountString;
        runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headers);
    }
}
