/*
 * Issues the profile-related REST calls through the WebServiceV2 base class, with one shared
 * instance held in a static field. Each request method builds a header list holding a single
 * session token entry and hands the HTTP method, route, body and headers to runThread together
 * with the caller's callback. Most methods first ask Utils.isOnline and, when offline, only show a
 * long toast, so runThread is not reached and the callback is not passed on. Exceptions raised
 * while building or starting a request are caught inside each method and never reach the caller.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class MyProfileWebService extends WebServiceV2 {

    /**
     * Shared instance returned by getInstance; null until the first call and again after
     * destroy().
     */
    private static MyProfileWebService webService;

    /**
     * Creates the instance lazily on the first call; later calls ignore their context argument and
     * return the existing object, so a different context only takes effect after destroy().
     */
    public static MyProfileWebService getInstance(Context context) {
        if(webService == null) {
            webService = new MyProfileWebService(context);
        }
        return webService;
    }

    /**
     * Clearing the field makes the next getInstance call build a fresh instance with the context
     * it is given.
     */
    public static void destroy() {
        webService = null;
    }

    private MyProfileWebService(Context context) {
        super(context);
    }

    /**
     * GET with no body: the route is passed as URL unchanged and null is sent as the parameter
     * object, unlike getDataWithParam, which forwards its map.
     */
    public void getData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            // The header name is read from the sessionToken_tag resource and its value is strData
            // as given; every request method in this class builds the same pair.
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.GET, callback, URL, null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Form-style POST with a map body. Because HashMap is more specific than Object, a call whose
     * argument has static type HashMap binds here rather than to the Object overload below.
     */
    public void postData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                         HashMap<String, Object> hashMap){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.POST, callback, URL, hashMap, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the map POST, but passes isPostJsonreq as the extra argument of a different
     * runThread overload.
     */
    public void postData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                         HashMap<String, Object> hashMap, boolean isPostJsonreq){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.POST, callback, URL, hashMap, headerValue ,isPostJsonreq);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * POST whose body is any object, for example a request model; an argument whose static type is
     * HashMap goes to the map overload instead.
     */
    public void postData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                         Object postReq){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.POST, callback, URL, postReq, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * GET that forwards hashMap as the parameter object, where getData passes null.
     */
    public void getDataWithParam(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                                 HashMap<String, Object> hashMap){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.GET, callback, URL, hashMap, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * PUT with an arbitrary object body; an argument whose static type is HashMap binds to the map
     * overload below instead.
     */
    public void putData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                        Object putReq){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.PUT, callback, URL, putReq, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * PUT with a map body, chosen over the Object overload for HashMap-typed arguments.
     */
    public void putData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                         HashMap<String, Object> hashMap){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.PUT, callback, URL, hashMap, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the deactivation route itself rather than taking a URL, then sends a PUT with no
     * body.
     */
    public void deactivateAllery(boolean showProgress, WebServiceCallback callback, String strData, Context context,
                                 String allergyId){
        try {
            String strRoute = "";
            // The doctor-app route is formatted with two arguments, allergyId and then the patient
            // returned by AppSharedPref.getDoctorPatient, while the patient-app route takes only
            // allergyId; an allergyId of "42" is the first format argument in either case.
            if (AppSharedPref.isDoctorApp(context)) {
                strRoute = String.format(getString(R.string.ms_deactivate_allergy_route), allergyId, AppSharedPref.getDoctorPatient(context));
            }else{
                strRoute = String.format(getString(R.string.profile_deactivate_allergy_route),allergyId);
            }

            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.PUT, callback, strRoute, null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * DELETE with no body to the given URL.
     */
    public void deleteData(boolean showProgress, WebServiceCallback callback, String strData,  Context context,
                           String URL){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.DELETE, callback, URL, null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects HTTPMethod.POST_JSON rather than POST; otherwise it matches the Object postData
     * overload.
     */
    public void postJsonData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                                 Object postReq){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.POST_JSON, callback, URL, postReq, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * PUT counterpart of postJsonData, selecting HTTPMethod.PUT_JSON.
     */
    public void putJsonData(boolean showProgress, WebServiceCallback callback, String strData, Context context, String URL,
                             Object putReq){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.PUT_JSON, callback, URL, putReq, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The route comes from a fixed resource, so callers supply only the token; adding the header
     * inside the online branch gives the same request as adding it before the check.
     */
    public void getChronicListFromLookUp(boolean showProgress, WebServiceCallback callback, String strData, Context context){

        String strRoute = getString(R.string.chronic_lookup_route);

        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            if(Utils.isOnline(context)) {
                headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
                runThread(showProgress, HTTPMethod.GET, callback, strRoute , null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the chronic lookup, using the country lookup route.
     */
    public void getCountryListFromLookUp(boolean showProgress, WebServiceCallback callback, String strData, Context context){

        String strRoute = getString(R.string.country_lookup);

        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            if(Utils.isOnline(context)) {
                headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
                runThread(showProgress, HTTPMethod.GET, callback, strRoute , null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as getData, with the caller supplying the full route.
     */
    public void getVitalAlertActivity(boolean showProgress, WebServiceCallback callback, String strData, Context context, String
            strRoute){
        try {
            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            if(Utils.isOnline(context)) {
                runThread(showProgress, HTTPMethod.GET, callback, strRoute, null, headerValue);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the methods above, this skips the Utils.isOnline check and shows no offline toast of
     * its own, calling instead the runThread overload that also takes the context; the catch block
     * discards any exception without printing it.
     */
    public void getAllCancerType(boolean showProgress, WebServiceCallback callback, String strData, Context context){
        String strRoute = getString(R.string.education_cancer_types_route);
        ArrayList<HeaderValue> headerValue = new ArrayList<>();
        headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
        try {
            runThread(showProgress, HTTPMethod.GET, callback, strRoute , null, headerValue, context);
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as getAllCancerType, requesting the metastasis route.
     */
    public void getAllMetastases(boolean showProgress, WebServiceCallback callback, String strData, Context context){
        String strRoute = getString(R.string.metastasis_route);
        ArrayList<HeaderValue> headerValue = new ArrayList<>();
        headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
        try {
            runThread(showProgress, HTTPMethod.GET, callback, strRoute , null, headerValue, context);
        } catch (Exception e) {
        }
    }


}
