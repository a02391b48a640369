/*
 * Sends the two support requests through the inherited runThread, each with a session-token header
 * read from the stored user data. A single shared instance lives in a static field: getInstance
 * creates it on the first call and reuses it, and destroy clears it.
 */
package com.prinevio.ichframework.support.view.webservice;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

public class SupportWebservice extends WebServiceV2 {

    private static SupportWebservice webService;

    public SupportWebservice(Context context) {
        super(context);
    }

    /**
     * The context of the first call is the one kept. Later calls return the same object whatever
     * context they pass, until destroy runs.
     */
    public static SupportWebservice getInstance(Context mContext) {
        if (webService == null) {
            webService = new SupportWebservice(mContext);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getSupportNumber(boolean isDialog,
                                 WebServiceCallback callback) {

        // If reading the user data or the token throws, the trace is printed and runThread is
        // never reached, so no request is sent.
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag),
                    UserPreference.getUserData(mContext).getSessionToken()));
            runThread(isDialog, HTTPMethod.GET, callback,
                    "v2/support/techSupportNumber", null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putEmailAddress(boolean isDialog,
                                 WebServiceCallback callback, HashMap params) {

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag),
                    UserPreference.getUserData(mContext).getSessionToken()));
            // The caller's params map is sent with PUT_JSON; unlike getSupportNumber, this request
            // carries a body.
            runThread(isDialog, HTTPMethod.PUT_JSON, callback,
                    "v2/support/updateEmailId", params, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
