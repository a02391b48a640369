/*
 * Sends a GET with the session token to a path given by the caller and reports the success and
 * message strings of the reply to an OnFacilityLoad listener on the UI thread. doInBackground
 * fills the success and message fields from the JSON body. onPostExecute passes them, with
 * facilityList, which stays empty, to the listener. No loader dialog is shown.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityFacility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFacilityData extends AsyncTask<String, Void, HashMap<String, String>> {
    private OnFacilityLoad onFacilityLoad;
    private HashMap<String, String> result = null;
    private String success = null;
    private String message = null;
    private Context context;
    /**
     * Made anew in each doInBackground, so the listener receives an empty list rather than null.
     */
    ArrayList<CommunityFacility> facilityList;

    public GetFacilityData(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the task completes, since onPostExecute invokes the listener without a
     * null check.
     */
    public void setOnApiListener(OnFacilityLoad onApiCompleteListener) {
        onFacilityLoad = onApiCompleteListener;
    }

    public interface OnFacilityLoad {
        void onApiResults(String success, String message, ArrayList<CommunityFacility> list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... url) {
        facilityList = new ArrayList<CommunityFacility>();
        try {
            // url[0] is the whole path after BASE_URL, with no fixed prefix, so execute("abc/1")
            // requests BASE_URL + "abc/1".
            String requestUrl = Constants.BASE_URL + url[0];
            LogUtils.LOGI("url", requestUrl);

            HttpClient httpClient = new DefaultHttpClient();
            int timeoutConnection = 50000;
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);

            // HttpGet(String) throws IllegalArgumentException for a string that is not a valid
            // URI. The outer catch logs it, and the listener then gets null success and message.
            HttpGet httpPost = new HttpGet(requestUrl);

            httpPost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            HttpResponse response = null;
            String httpResponseString = null;
            int responseCode = -1;
            try {
                response = httpClient.execute(httpPost);
                LogUtils.LOGI("Status", response.getStatusLine().toString());


                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The code is recorded only when the reply has a body, so an empty reply keeps
                    // -1 and is not parsed.
                    responseCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    httpResponseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseCode == 200) {
                if (httpResponseString != null) {
                    try {
                        LogUtils.LOGI("login response", "" + httpResponseString);
                        JSONObject mainResonpseJsonObject = new JSONObject(
                                httpResponseString);
                        if (!mainResonpseJsonObject.isNull("success")) {
                            success = mainResonpseJsonObject.getString("success");
                        }

                        if (!mainResonpseJsonObject.isNull("message")) {
                            message = mainResonpseJsonObject.getString("message");
                        }

                        // When "message" is absent or null, an "errorMsg" value takes its place,
                        // so the listener sees the server's error text in the message argument.
                        if (message == null && !mainResonpseJsonObject.isNull("errorMsg")) {
                            message = mainResonpseJsonObject.getString("errorMsg");
                        }

                        if (message != null) {
                            // The message text is then parsed as an array. Plain error text fails
                            // here with a JSONException, which is caught, and message keeps that
                            // text.
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // facility entries are not parsed into the list
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

            } else {
                if (message != null)
                    message = "" + response.getStatusLine().getReasonPhrase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    protected void onPostExecute(final HashMap<String, String> result) {
        super.onPostExecute(result);
        // Runs on the UI thread; success and message are null when the status was not 200 or no
        // body arrived.
        onFacilityLoad.onApiResults(success, message, facilityList);
    }


}
