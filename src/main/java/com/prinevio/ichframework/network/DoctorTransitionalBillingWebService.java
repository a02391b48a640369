/*
 * Fetches a patient's discharge and event information for transitional billing and submits
 * event-date changes. getInstance caches the first instance it creates and destroy clears it. Each
 * method formats patientId into a route resource, sends the caller's session token as the single
 * header and delegates to runThread. The two GET methods print and swallow exceptions, while the
 * PUT lets them propagate.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.GET;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.PUT;

public class DoctorTransitionalBillingWebService extends WebServiceV2 {
    private static DoctorTransitionalBillingWebService webService;

    private DoctorTransitionalBillingWebService(Context context) {
        super(context);
    }

    public static DoctorTransitionalBillingWebService getInstance(Context context) {
        if (webService == null) {
            webService = new DoctorTransitionalBillingWebService(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getPatientDischargeInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,String patientId) {
        // apiEndPoint is declared before the try so that String.format sits inside the catch. A
        // template whose placeholders do not match the argument would otherwise throw to the
        // caller.
        String apiEndPoint = null;
        try {
            apiEndPoint = String.format(getString(R.string.getDischargeInfo_route), patientId);
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPatientEventInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,String patientId) {
        String apiEndPoint = null;
        try {
            // patientId fills the event-info route, and errors are printed in the catch below
            // rather than rethrown.
            apiEndPoint = String.format(getString(R.string.getEventInfo_route),patientId);
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putChangeEventDate(boolean showLoader, WebServiceCallback webServiceCallback, HashMap<String, String> userData, String sessionToken, String patientId) {
        // The format call and runThread run outside any try, so failures reach the caller.
        // userData becomes the PUT body.
        String apiEndPoint = String.format(getString(R.string.putEventModification_route), patientId);
        ArrayList<HeaderValue> headers = new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        runThread(showLoader, PUT, webServiceCallback, apiEndPoint, userData, headers);
    }
}
