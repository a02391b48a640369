/*
 * Sends an authenticated POST to the community follow endpoint off the UI thread while a loader
 * dialog is shown, then reports the server's success and message strings to a listener. The dialog
 * opens in the constructor, so the task should be created right before execute. doInBackground
 * stores the parsed values in fields, and onPostExecute forwards them and then closes the dialog.
 * The returned map is always null.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowPersonTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private OnFollow onApiCompleteListener;
    private ProgressDialog dialog;

    private HashMap<String, String> result = null;
    private String success = null;
    private String message = null;

    public FollowPersonTask(Context context) {
        this.context = context;
        // The dialog is shown as soon as the task is constructed, so construction must happen on
        // the UI thread with a Context that can host a window.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnFollow onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        try {
            int statusCode = -1;
            // params[0] and params[1] are appended as raw path segments, so "7" and "0" give
            // BASE_URL + "community/follow/7/0". Passing fewer than two params throws into the
            // outer catch, which leaves success and message null.
            String url = Constants.BASE_URL + "community/follow/" + params[0] + "/" + params[1];
            URL u = new URL(url);
            LogUtils.LOGI("url", u.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Connect and read timeouts are each 50000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            // The request is a POST without a body.
            HttpPost get = new HttpPost(u.toURI());
            // The session token header is what identifies the caller to the server.
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            HttpResponse response = null;
            String responseString = null;

            try {
                // POST the request
                response = client.execute(get);
                // Get the Response Body
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The status is read only when there is a body. Otherwise it stays -1 and
                    // takes the failure branch below.
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    responseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a 200 response is parsed. Every other status, and a failed request, leaves
            // success null.
            if (statusCode == 200) {
                // Parsing the response
                if (responseString != null) {
                    //JSON response
                    try {
                        // Creating a JSONObject from the response
                        JSONObject jObj = new JSONObject(responseString);
                        // A missing or JSON-null key leaves the field null, and non-string values
                        // are turned into strings by getString.
                        if (!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }
                        if (!jObj.isNull("message")) {
                            message = jObj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On malformed JSON the method returns at once, keeping whatever was
                        // parsed before the error.
                        return result;
                    }
                }
            } else {
                if (message != null) {
                    message = "" + response.getStatusLine().getReasonPhrase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // The listener is called on the UI thread before the dialog is dismissed. It has to be set
        // before the task finishes.
        onApiCompleteListener.onApiResults(success, message);
        try {
            // Failures while dismissing are printed and ignored, so they never reach the caller.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either argument may be null when the request or parsing failed.
     */
    public interface OnFollow {
        void onApiResults(String success, String message);
    }
}
