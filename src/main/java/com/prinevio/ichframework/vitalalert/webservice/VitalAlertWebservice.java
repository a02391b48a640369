/*
 * Builds authenticated REST requests for patient vital signs and lab alert settings, and hands
 * each one to the inherited runThread along with the HTTP method, relative path, optional body,
 * headers and the caller's callback. Callers get a shared instance through getInstance and can
 * drop it with destroy. Every request method follows the same steps: build a path with the patient
 * id in the id query parameter, put the stored session token under the sessionToken_tag header
 * name, then dispatch. An exception thrown while preparing a request is printed and swallowed, so
 * in that case the callback is never passed to runThread.
 */
package com.prinevio.ichframework.vitalalert.webservice;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.AlertsThreshold;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.model.VitalThreshold;

import java.util.ArrayList;
import java.util.HashMap;

public class VitalAlertWebservice extends WebServiceV2 {

    /**
     * Cached instance shared by every getInstance caller; it keeps the Context passed on the first
     * call until destroy clears it.
     */
    private static VitalAlertWebservice webService;

    /**
     * Lazily creates the shared instance; later calls return it unchanged and ignore their context
     * argument, so a call with a different Context still uses the first one.
     */
    public static VitalAlertWebservice getInstance(Context context) {
        if (webService == null) {
            webService = new VitalAlertWebservice(context);
        }
        return webService;
    }

    /**
     * Clearing the cache makes the next getInstance build a fresh instance bound to the context
     * given then.
     */
    public static void destroy() {
        webService = null;
    }

    public VitalAlertWebservice(Context context) {
        super(context);
    }

    /**
     * Requests the vital lookup list with GET and no body; this path has no v2 prefix, unlike the
     * other requests here.
     */
    public void getVitalLookup(boolean showProgress, WebServiceCallback callback) {
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            // UserPreference.getUserData must return stored user data; if it returns null, the
            // dereference throws, the catch below prints it, and no request is sent.
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, "lookup/vitals", null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getVitalHistory(boolean showProgress, WebServiceCallback callback, String vitalType, String patientId) {
        // The ids are concatenated as given, e.g. patientId 42 and vitalType bp yield
        // v2/medicalsummary/summary/vitals/history?id=42&vital=bp.
        String url = "v2/medicalsummary/summary/vitals/history?id=" + patientId + "&vital=" + vitalType;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the patient's thresholds for one vital; putVitalThresholds writes to the same path.
     */
    public void getVitalThresholds(boolean showProgress, WebServiceCallback callback, String vitalType, String patientId) {
        String url = "v2/medicalsummary/alerts/thresholds?id=" + patientId + "&vital=" + vitalType;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends thresholdsObject as the JSON body of a PUT to the same path that getVitalThresholds
     * reads, so a read after a successful write targets the same resource. This runThread overload
     * takes the body but no trailing Context argument.
     */
    public void putVitalThresholds(boolean showProgress, WebServiceCallback callback, String vitalType, String patientId, VitalThreshold thresholdsObject) {
        String url = "v2/medicalsummary/alerts/thresholds?id=" + patientId + "&vital=" + vitalType;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, thresholdsObject, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query shape as getVitalThresholds, but under the thresholds/provisioned path.
     */
    public void getAccountThresholds(boolean showProgress, WebServiceCallback callback, String vitalType, String patientId) {
        String url = "v2/medicalsummary/alerts/thresholds/provisioned?id=" + patientId + "&vital=" + vitalType;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lab variants key on labid instead of vital; this one and the two GETs after it differ only
     * in the path segment: labs/thresholds/provisioned, labs/ranges/provisioned and labs/ranges.
     */
    public void getAccountThresholdsForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId) {
        String url = "v2/medicalsummary/labs/thresholds/provisioned?id=" + patientId + "&labid=" + labId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAccountRangeForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId) {
        String url = "v2/medicalsummary/labs/ranges/provisioned?id=" + patientId + "&labid=" + labId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDefaultRangeForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId) {
        String url = "v2/medicalsummary/labs/ranges?id=" + patientId + "&labid=" + labId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.GET, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a VitalThreshold as JSON with PUT to labs/<labId>, where the lab id is a path segment
     * rather than a query parameter. addVitalThresholdsForLabAlert and
     * putVitalThresholdsForLabSendAlert send to the identical URL with the same method and differ
     * only in the body type they accept.
     */
    public void putVitalThresholdsForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId, VitalThreshold thresholdsObject) {
        String url = "v2/medicalsummary/labs/" + labId + "?id=" + patientId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, thresholdsObject, header);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addVitalThresholdsForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId, AlertsThreshold thresholdsObject) {
        String url = "v2/medicalsummary/labs/" + labId + "?id=" + patientId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, thresholdsObject, header);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any Object as the body, leaving its JSON shape entirely to the caller.
     */
    public void putVitalThresholdsForLabSendAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId, Object thresholdsObject) {
        String url = "v2/medicalsummary/labs/" + labId + "?id=" + patientId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, thresholdsObject, header);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one history entry named by vitalId in the path, e.g. vitalId 7 and patientId 42 give
     * v2/medicalsummary/summary/vitals/history/7?id=42.
     */
    public void deleteVitalHistory(boolean showProgress, WebServiceCallback callback, String vitalId, String patientId) {
        String url = "v2/medicalsummary/summary/vitals/history/" + vitalId + "?id=" + patientId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            runThread(showProgress, HTTPMethod.DELETE, callback, url, null, header, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new vital reading; unlike the other writes, the body is a map of three string fields
     * rather than a model object.
     */
    public void addVital(boolean showProgress, WebServiceCallback callback, String patientId, String vital, String value, String unit) {
        String url = "v2/medicalsummary/summary/vitals?id=" + patientId;
        try {
            ArrayList<HeaderValue> header = new ArrayList<>();
            header.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));

            // Keys vital, value and unit carry the arguments unchanged; a null argument is stored
            // as a null value.
            HashMap<String, String> body = new HashMap<>();
            body.put("vital", vital);
            body.put("value", value);
            body.put("unit", unit);

            runThread(showProgress, HTTPMethod.POST, callback, url, body, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
