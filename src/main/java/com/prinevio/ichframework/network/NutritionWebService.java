/*
 * Reads and saves daily nutrition entries through WebServiceV2, using a lazily created shared
 * instance. Both calls send the caller's token under the session token header and go straight to
 * runThread, with no connectivity check.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NutritionWebService extends WebServiceV2 {

    private static NutritionWebService webService;

    private NutritionWebService(Context context) {
        super(context);
    }

    /**
     * Returns the existing instance when there is one, ignoring the new context until destroy()
     * resets the field.
     */
    public static NutritionWebService getInstance(Context context)
    {
        if(webService == null)
        {
            webService = new NutritionWebService(context);
        }
        return webService;
    }

    public static void destroy()
    {
        webService = null;
    }


    public void getNutritionData(boolean showProgress, WebServiceCallback callback, String strData, String
            patientId, String date){
        try {
            // The date string is appended as given after date= in the query.
            String strRoute = "v2/nutrition?date=" +date;

            LogUtils.LOGD("info","route:" +strRoute);

            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            runThread(showProgress, HTTPMethod.GET, callback, strRoute, null, headerValue);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setNutritionData(boolean showProgress, WebServiceCallback callback, String strData,
                                 String date,JSONObject postReq){
        try {
            String strRoute = "v2/nutrition";

            LogUtils.LOGD("info","route:" +strRoute);

            ArrayList<HeaderValue> headerValue = new ArrayList<>();
            headerValue.add(new HeaderValue(getString(R.string.sessionToken_tag), strData));
            // The JSON object is flattened into a form map of the date plus four text fields.
            // optString returns an empty string for a missing key, so an absent meal is sent as an
            // empty value instead of causing an exception.
            HashMap<String,Object> map = new HashMap<>();
            map.put("date" ,date);
            map.put("breakfast",postReq.optString("breakfast"));
            map.put("lunch",postReq.optString("lunch"));
            map.put("dinner",postReq.optString("dinner"));
            map.put("fluid",postReq.optString("fluid"));
            runThread(showProgress, HTTPMethod.POST, callback, strRoute, map, headerValue);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
