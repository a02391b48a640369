/*
 * Sends an authenticated POST to the event follow endpoint in the background while a loader dialog
 * is on screen, then passes the server's success and message strings to a listener on the UI
 * thread. The dialog appears in the constructor, not in onPreExecute, so the task should be built
 * just before execute is called. doInBackground fills the success and message fields, and
 * onPostExecute reads them afterwards. The map it returns is always null and carries nothing.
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

public class FollowEventTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private OnEventTaskFollow onApiCompleteListener;
    private ProgressDialog dialog;

    private HashMap<String, String> result = null;
    private String success = null;
    private String message = null;

    public FollowEventTask(Context context) {
        this.context = context;
        // ProgressDialog.show displays at once and needs a Context that can host a window, so this
        // constructor has to run on the UI thread. The loader layout replaces the dialog's default
        // content.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnEventTaskFollow onApiCompleteListener) {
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
            // Both path segments are appended unencoded in order, so params "12" and "1" give
            // BASE_URL + "event/follow/12/1". With fewer than two params an
            // ArrayIndexOutOfBoundsException reaches the outer catch, and the listener then gets
            // null for both values.
            String url = Constants.BASE_URL + "event/follow/" + params[0] + "/" + params[1];
            URL u = new URL(url);
            LogUtils.LOGI("url", u.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // The connect and read timeouts are both 50000 ms, which is 50 seconds.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            // The request is a POST with no body, and the path alone says what to follow.
            HttpPost get = new HttpPost(u.toURI());
            // The header name comes from a string resource and its value is the stored session
            // token. This identifies the user to the server.
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            HttpResponse response = null;
            String responseString = null;

            try {
                // POST the request
                response = client.execute(get);
                // Get the Response Body
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The status is recorded only when the response has a body. A bodiless
                    // response leaves it at -1, and it is then treated as a failure.
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    responseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any status other than 200 skips parsing and leaves success null. This includes the
            // -1 left by a network exception.
            if (statusCode == 200) {
                // Parsing the response
                if (responseString != null) {
                    //JSON response
                    try {
                        // Creating a JSONObject from the response
                        JSONObject jObj = new JSONObject(responseString);
                        // If a key is absent or JSON null, its field stays null. getString
                        // converts other types, so a numeric 1 becomes "1".
                        if (!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }
                        if (!jObj.isNull("message")) {
                            message = jObj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON ends the run here. Anything already stored in success is
                        // still reported.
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
        // This runs on the UI thread after doInBackground. The listener must already be set, and
        // it is called before the dialog is dismissed.
        onApiCompleteListener.onApiResults(success, message);
        try {
            // Errors from dismissing the dialog are printed and swallowed, so they never propagate
            // out of onPostExecute.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback receives the raw success string and message, and either may be null on any
     * failure path.
     */
    public interface OnEventTaskFollow {
        void onApiResults(String success, String message);
    }
}
