/*
 * Reads and updates the signed-in doctor's own profile, meaning personal details, contact details
 * and preference settings, and fetches the specialty and suffix lookup lists. It is a lazily
 * created static singleton that destroy resets. Routes are literal strings. Personal, contact and
 * preferences each pair a GET with a PUT on the same path, and each PUT sends the caller's map as
 * the body. Every call except getDocSuffix carries the caller's session token as its only header.
 * Only the GET methods catch exceptions.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.GET;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.PUT;

public class DoctorProfileWebService extends WebServiceV2 {
    /**
     * Later getInstance calls reuse this instance and ignore their Context argument until destroy
     * clears it.
     */
    private static DoctorProfileWebService webService;

    private DoctorProfileWebService(Context context) {
        super(context);
    }

    public static DoctorProfileWebService getInstance(Context context) {
        if (webService == null) {
            webService = new DoctorProfileWebService(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    /**
     * This path is shared with putPersonalInfo. Exceptions from building the header or from
     * runThread are printed and not rethrown.
     */
    public void getDocProfileHistory(boolean showLoader, WebServiceCallback webServiceCallback,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/personal";
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDocSpeciality(boolean showLoader, WebServiceCallback webServiceCallback,String sessionToken) {
        // The specialty lookup still sends the session token, unlike the suffix lookup below.
        String apiEndPoint = "lookup/doctorspecialty";
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDocContactHistory(boolean showLoader, WebServiceCallback webServiceCallback,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/contact";
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header list passed to runThread is null, so this lookup goes out without any session
     * token.
     */
    public void getDocSuffix(boolean showLoader, WebServiceCallback webServiceCallback) {
        String apiEndPoint = "lookup/suffix";
        try {
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * There is no try/catch here, so an exception from getString or runThread reaches the caller,
     * unlike in the GET methods of this class.
     */
    public void putContactInfo(boolean showLoader, WebServiceCallback webServiceCallback, HashMap<String, String> userData,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/contact";
        ArrayList<HeaderValue> headers=new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag),sessionToken));
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, userData,headers);
    }
    /**
     * Same shape as putContactInfo, but on the personal path that getDocProfileHistory reads.
     */
    public void putPersonalInfo(boolean showLoader, WebServiceCallback webServiceCallback, HashMap<String, String> userData,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/personal";
        ArrayList<HeaderValue> headers=new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag),sessionToken));
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, userData,headers);
    }
    public void getPreferenceSettings(boolean showLoader, WebServiceCallback webServiceCallback,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/preferences";
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the map to the preferences path that getPreferenceSettings reads, and exceptions
     * propagate to the caller.
     */
    public void putPreferenceSettings(boolean showLoader, WebServiceCallback webServiceCallback, HashMap<String, String> userData,String sessionToken) {
        String apiEndPoint = "v2/profile/doctor/preferences";
        ArrayList<HeaderValue> headers=new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag),sessionToken));
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, userData,headers);
    }
}
