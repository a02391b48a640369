/*
 * Sends a GET to BASE_URL + "event/" + param[0] + "/" + param[1] and reports the response's
 * "success" and "message" strings to an OnLike listener. The body is not parsed beyond those two
 * keys. A loader dialog is shown from the constructor and dismissed in onPostExecute after the
 * listener has been called.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeEventTask extends
AsyncTask<String, Void, HashMap<String,String>> {


    /**
     * Called in onPostExecute without a null check, so setOnApiListener must run before the task
     * finishes.
     */
    private OnLike onApiCompleteListener;

    /**
     * Never assigned, so doInBackground always returns null and the listener gets its data from
     * success and message.
     */
    private HashMap<String, String> result = null;
    private String success = null, message = null;
    private Context context;
    private ProgressDialog dialog;

    /**
     * The dialog appears as soon as the task is constructed, before execute() is called.
     */
    public LikeEventTask(Context context) {
        this.context = context;
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnLike onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... param) {
        HttpEntity resp_entity = null;

        try {
            StringBuilder myurl = new StringBuilder();
            // param must hold at least two values, appended as given and not encoded; for example,
            // {"a", "b"} gives BASE_URL + "event/a/b".
            myurl.append(Constants.BASE_URL)
                    .append("event/")
                    .append(param[0])
                    .append("/")
                    .append(param[1]);
            URL url = new URL(myurl.toString());
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // 50 * 1000 = 50 000 ms for both connecting and reading.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50 * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50 * 1000);
            HttpGet get = new HttpGet(url.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // Stays -1 when execute throws or the response has no entity, in which case neither
            // success nor message is set.
            int statusCode = -1;
            HttpResponse response = null;
            String respStr = null;
            try {
                response = client.execute(get);
                resp_entity = response.getEntity();
                if (resp_entity != null) {
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = resp_entity.getContent();
                    respStr = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (statusCode == 200) {
                if (respStr != null) {
                    try {
                        JSONObject json = new JSONObject(respStr);

                        if (!json.isNull("success")) {
                            success = json.getString("success");
                        }
                        if (!json.isNull("message")) {
                            // Kept as raw text; unlike the other tasks, its content is passed to
                            // the listener without being parsed.
                            message = json.getString("message");
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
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
        // Both values are null when the request failed, returned a non-200 status or had a body
        // that was not JSON.
        onApiCompleteListener.onApiResults(success,message);
        // dismiss can throw if the dialog's window is already gone, so the exception is only
        // logged.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnLike{
        void onApiResults(String success, String message);
    }
}
