/*
 * Sends an authenticated POST to the server's contact endpoint for one identifier on a background
 * thread, while a loader dialog covers the screen. The constructor shows the dialog at once.
 * doInBackground builds the URL, sends the request with the session token header and, for a 200
 * reply, reads the JSON fields "success" and "message" into instance fields. onPostExecute ignores
 * its parameter, hands those two strings to the listener and then dismisses the dialog.
 */
package com.prinevio.ichframework.livehelp.threads;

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

public class AddContact extends AsyncTask<String, Integer, HashMap<String, String>> {
    private static final int PROGRESSDIALOG_ID = 0;
    private static final int NETWORK_ERROR = 2;
    private static final int SERVER_ERROR = 1;
    private static final int SUCCESS = 4;
    private static final int CANCELLED = 3;
    private Context context;
    private OnAddingContact onAddContactListener;
    private HashMap<String, String> result = null;
    private String message;
    private String success = null;
    private int publicForumCount = 0;
    private int questionsCount = 0;

    private ProgressDialog dialog;

    public AddContact(Context context) {
        this.context = context;
        // The dialog is shown here rather than in onPreExecute, so the task must be constructed on
        // the UI thread with a context that can show a dialog; onPostExecute is the only place
        // that dismisses it.
        this.dialog = ProgressDialog.show(context, null, null);
        this.dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnAddingContact onAddContactListener) {
        this.onAddContactListener = onAddContactListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        {
            try {

                message = null;
                String serverResponse = null;
                int status = -1;
                StringBuilder url = new StringBuilder();
                url.append(Constants.BASE_URL);
                // params[0] is appended without encoding, so it must already be a valid path
                // segment, e.g. "15" gives BASE_URL followed by "contact/15"; execute with no
                // arguments throws here and lands in the outer catch, leaving success and message
                // null.
                url.append("contact/" + params[0]);
                URL feedUrl = new URL(url.toString());
                LogUtils.LOGI("url", feedUrl.toURI().toString());


                HttpClient httpclient = new DefaultHttpClient();
                // Connect and read timeouts are each 50000 ms, so a stalled server can hold the
                // task for up to 50 seconds per phase.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
                HttpConnectionParams.setSoTimeout(httpclient.getParams(), 50000);
                HttpPost httpGet = new HttpPost(feedUrl.toURI());
                httpGet.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
                HttpResponse response = null;
                // Request failures are caught here, so status stays -1 and the parsing below is
                // skipped.
                try {
                    response = httpclient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        status = response.getStatusLine().getStatusCode();
                        InputStream instream = entity.getContent();
                        serverResponse = MyCommunityUtils.convertStreamToString(instream);
                        // Closing the input stream will trigger connection
                        // release
                        instream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A cancelled task returns before parsing, and AsyncTask then calls onCancelled
                // instead of onPostExecute.
                if (isCancelled()) {
                    publishProgress(CANCELLED);
                    return null;
                }
                if (status == 200) {
                    if (serverResponse != null)
                        try {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            // A missing or JSON-null key leaves the field null, and the listener
                            // receives that null.
                            if (!jsonObject.isNull("success")) {
                                success = jsonObject.getString("success");
                            }
                            if (!jsonObject.isNull("message")) {
                                message = jsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);

        // The listener call is wrapped so that a failure in it, including an unset listener, is
        // logged and the dialog below is still dismissed.
        try {
            onAddContactListener.onApiResults(success, message);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public interface OnAddingContact {

        /**
         * Either argument may be null: after a non-200 reply, a failed request or a key absent
         * from the JSON.
         */
        public void onApiResults(String success, String message);

    }

}
