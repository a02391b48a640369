/*
 * Sends the live help, video-call and contact requests through a single shared WebServiceV2
 * instance. Each method builds a header list with the session token under the name from
 * R.string.sessionToken_tag, picks a route and, where needed, a body, then hands the HTTP method,
 * route, body and headers to runThread together with the caller's WebServiceCallback. Routes are
 * relative except in fetchICE, where the caller supplies the prefix. Exceptions raised while
 * building a call are printed and swallowed, so in that case the callback is never invoked.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveHelpWebService extends WebServiceV2 {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static LiveHelpWebService ourInstance;

    private LiveHelpWebService(Context ctx) {
        super(ctx);
    }

    public static LiveHelpWebService getInstance(Context ctx) {
        // Only the first call's context is stored; later calls ignore their ctx argument, so
        // updateContext is the way to switch it.
        if (ourInstance == null) {
            ourInstance = new LiveHelpWebService(ctx);
        }
        return ourInstance;
    }

    public void updateContext(Context ctx) {
        // Replaces the inherited context used by getString and runThread in later calls.
        this.mContext = ctx;
    }

    public void getCallPrefereces(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken) {
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Reads the call preferences with a GET and no body.
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, "v2/video/callpreferences", null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveLiveHelpSettings(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken,
                                     boolean acceptVideoCalls, boolean acceptVideoCallIPadStaff, boolean acceptVideoCallIPadPatient, String forwardPhoneNumber) {
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // The three flags are sent as the strings "true" or "false"; acceptVideoCallIPadStaff
            // goes under "acceptVideoCallsStaff" and acceptVideoCallIPadPatient under
            // "acceptVideoCallsPatient".
            HashMap body = new HashMap<>();
            body.put("acceptVideoCalls", Boolean.toString(acceptVideoCalls));
            body.put("acceptVideoCallsStaff", Boolean.toString(acceptVideoCallIPadStaff));
            body.put("acceptVideoCallsPatient", Boolean.toString(acceptVideoCallIPadPatient));
            body.put("forwardNumbers", forwardPhoneNumber);
            // Uses the same route as getCallPrefereces, but with PUT and the settings map as the
            // body.
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.PUT, delegate, "v2/video/callpreferences", body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGetContacts(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken) {
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, "v2/contact", null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPatientId(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String memberId, String sessionToken) {
        // memberId is substituted into the route pattern held in R.string.live_help_user_route.
        String url = String.format(getString(R.string.live_help_user_route), memberId);
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchCallHistory(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken, int pageNumber) {
        // The page size is fixed at 100; pageNumber 2 gives
        // "v2/video/calls/history?page=2&items=100".
        String url = "v2/video/calls/history?page=" + pageNumber + "&items=100";
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchPhoneInfo(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken, String id) {
        // id is appended as the query value exactly as given.
        String url = "v2/medicalsummary/summary/contact?id=" + id;
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchICE(boolean enableProgress, WebServiceV2.WebServiceCallback delegate, String sessionToken, String serviceUrl) {
        // The caller supplies the route prefix; "svc/" gives "svc/GetICE?".
        String url = serviceUrl + "GetICE?";
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Only this call adds a second header, the environment value from
            // Constants.ENVIRONMENT.
            headers.add(new WebServiceV2.HeaderValue("environment", Constants.ENVIRONMENT));
            this.runThread(enableProgress, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void srvlookup(WebServiceV2.WebServiceCallback delegate, String sessionToken) {
        String url = "v2/cc/srvlookup/tls";
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Always runs without a progress indicator, since no enableProgress argument is taken.
            this.runThread(false, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void validatetoken(WebServiceV2.WebServiceCallback delegate, String sessionToken) {
        // The token is sent both in the path and in the session header.
        String url = "v2/validatetoken/" + sessionToken;
        try {
            ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
            // Add header param
            headers.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            this.runThread(false, WebServiceV2.HTTPMethod.GET, delegate, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
