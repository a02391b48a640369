/*
 * Sends the care-management activity calls (listing, PDF, lookups, update, add, delete and
 * history) through the inherited runThread, with routes taken from string resources and a session
 * header. Several routes are formatted with the subscription id, and activity listing and history
 * take the patient id from AppSharedPref.getDoctorPatient. The GET calls build their header inline
 * under the sessionToken_tag key. The write calls use getHeaderSession under the sessionToken key.
 * The shared instance has the same getInstance, updateContext and destroy lifecycle as the
 * care-plan service.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;

public class CcmWebService extends WebServiceV2 {

    private static final String TAG = "CcmWebService";
    public static final int MAX_UPCOMING_EVENTS_LIMIT = 15;
    /**
     * Created on the first getInstance call with that Context; later calls return it unchanged.
     */
    private static CcmWebService instance;

    private CcmWebService(Context context) {
        super(context);
    }

    public static CcmWebService getInstance(Context context) {
        if (instance == null) {
            instance = new CcmWebService(context);
        }

        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context context) {
        this.mContext = context;
    }

    /**
     * Format order is patient id, then subscription id. Reading the stored user sits inside the
     * try, so if it throws, the exception is printed and runThread is never reached.
     */
    public void getAllActivites(boolean showProgress, WebServiceCallback callback,int subscriptionId) {

        String uri;

        uri = String.format(getString(R.string.ccm_get_route),AppSharedPref.getDoctorPatient(mContext),subscriptionId);

        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the subscription id fills this route, with no patient id.
     */
    public void getPdf(boolean showProgress, WebServiceCallback callback,int subscriptionId) {

        String uri;
        uri = String.format(getString(R.string.ccm_get_pdf_route),subscriptionId);

        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed route with no arguments; the header is built inline as in the other GET calls.
     */
    public void getActivitesLookup(boolean showProgress, WebServiceCallback callback) {
        String uri;
        uri = getString(R.string.ccm_acticity_lookup_route);

        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getproviderListLookup(boolean showProgress, WebServiceCallback callback) {
        String uri;
        uri = getString(R.string.ccm_provider_lookup_route);

        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.GET, callback, uri, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is sent as PUT. A null header list from getHeaderSession is passed on unchanged.
     */
    public void updateCcm(boolean showProgress, WebServiceCallback callback, Object modelObject, int subscriptionId) {

        String url;
        url = String.format(getString(R.string.ccm_put_route),subscriptionId);
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.PUT, callback, url, modelObject, headerAttributes);
    }

    /**
     * Logs under the literal tag rather than TAG and returns null on any exception; the request
     * still runs with that null list.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken), sessionToken));
            return headerAttributes;
        } catch (Exception e) {
            LogUtils.LOGE("Careplan", e.getMessage());
        }
        return null;
    }


    /**
     * Fixed route with no arguments; the model is sent as POST_JSON.
     */
    public void postActivity(boolean showProgress, WebServiceCallback callback, Object modelObject) {
        String url = getString(R.string.ccm_post_route);
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.POST_JSON, callback, url, modelObject, headerAttributes);
    }

    /**
     * DELETE with no body; only the subscription id fills the route.
     */
    public void deleteCcm(boolean showProgress, WebServiceCallback callback, int subscriptionId) {

        String url;
        url = String.format(getString(R.string.ccm_delete_route),subscriptionId);
        ArrayList<HeaderValue> headerAttributes = getHeaderSession(mContext);
        runThread(showProgress, HTTPMethod.DELETE, callback, url, null, headerAttributes);
    }

    /**
     * Only the selected patient id fills the history route.
     */
    public void getHistory(boolean showProgress, WebServiceCallback callback) {

        String url;
        url = String.format(getString(R.string.ccm_history_route),AppSharedPref.getDoctorPatient(mContext));

        try {
            ArrayList<HeaderValue> headerAttributes = new ArrayList<>();
            headerAttributes.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
            runThread(showProgress, HTTPMethod.GET, callback, url, null, headerAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
