/*
 * Loads the live-help settings for one user with an authenticated GET on a background thread. It
 * reports the JSON "success" and "message" strings to the listener given at construction. The URL
 * is the static SETTINGS_URL followed by the user id, the session token goes in a header, and only
 * a 200 reply with a body is parsed. Any failure is logged and the listener is still called with
 * whatever fields were set. No dialog is shown.
 */
package com.prinevio.ichframework.livehelp.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class GetLiveHelpSettingsTask extends AsyncTask<Void, Void, Void> {

    /** Where the settings are read from (the user id is appended); the server setting (ServerSetting) may point it elsewhere. */
    public static String SETTINGS_URL = "https://settings-host.example/cc/settings/";

    private String mSuccess;

    private String mMessage;

    private String mStrResponse;

    /**
     * Stays 0 when the reply has no entity, which the 200 check below treats as failure.
     */
    private int mResponseCode;

    private String mUserId;

    private Context mContext;

    private OnResponseRecievedListner mListner;

    public GetLiveHelpSettingsTask(OnResponseRecievedListner listner, Context mContext, String userId) {
        this.mContext = mContext;
        this.mUserId = userId;
        this.mListner = listner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            LogUtils.LOGI("GetLiveHelpSettingsTask", "GetLiveHelpSettings doInBackground!");

            // SETTINGS_URL is static and mutable and is read here, so a change affects every task
            // whose doInBackground starts afterwards; the id is appended unencoded, e.g. "42"
            // gives SETTINGS_URL followed by "42", and a null id appends "null".
            URL feedUrl = new URL(SETTINGS_URL + mUserId);
            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 50000);
            HttpGet httpGet = new HttpGet(feedUrl.toURI());

            // Logs only whether a token exists, keeping the token value out of the log.
            LogUtils.LOGI("GetLiveHelpSettingsTask", "SessionToken present: " + (UserPreference.getSessionToken(mContext) != null));

            httpGet.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));

            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                mResponseCode = response.getStatusLine().getStatusCode();
                InputStream instream = entity.getContent();
                mStrResponse = MyCommunityUtils.convertStreamToString(instream);
                // Closing the input stream will trigger connection
                // release
                instream.close();
            }

            LogUtils.LOGI("GetLiveHelpSettingsTask", "Response: " + Integer.toString(mResponseCode));

            // Only a 200 status with a body is parsed; any other status leaves mSuccess and
            // mMessage null.
            if (mResponseCode == 200) {
                if (mStrResponse != null) {
                    JSONObject jsonObject = new JSONObject(mStrResponse);
                    if (!jsonObject.isNull("success")) {
                        mSuccess = jsonObject.getString("success");
                    }
                    if (!jsonObject.isNull("message")) {
                        mMessage = jsonObject.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, from URL building through JSON parsing, ends here, and onPostExecute
            // still reports the fields as they stood when it occurred.
            e.printStackTrace();
            LogUtils.LOGE("GetLiveHelpSettingsTask", "error: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        LogUtils.LOGI("GetLiveHelpSettingsTask", "Success: " + mSuccess + "Message: " + mMessage);
        // Runs on the UI thread with no null check, so the listener passed to the constructor must
        // not be null.
        mListner.onResponseRecieved(mSuccess, mMessage);
    }

    public interface OnResponseRecievedListner {
        public void onResponseRecieved(String success, String message);
    }
}
