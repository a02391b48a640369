/*
 * Requests badge counts for the public forum and for questions with an authenticated GET. The last
 * times for each are sent as headers, and the two counts are parsed from the response's message
 * object. doInBackground stores success and the counts in fields, and onPostExecute passes them to
 * the listener. The returned map is always null. A count stays 0 when its key is absent, and it
 * also stays 0 if the request or parsing fails before it was read.
 */
package com.prinevio.ichframework.community.threads;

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

public class GetBadgeTask extends AsyncTask<String, Integer, HashMap<String, String>> {

    /**
     * Only CANCELLED is used in this class, and onProgressUpdate does nothing with it.
     */
    private static final int PROGRESSDIALOG_ID = 0;
    private static final int SERVER_ERROR = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int CANCELLED = 3;
    private static final int SUCCESS = 4;

    private Context context;
    private OnBadgeTaskStart onBadgeTaskStartListener;

    private HashMap<String, String> result = null;
    private String success = null;
    /**
     * Both counts start at 0, which is what the listener receives when nothing was parsed.
     */
    private int publicForumCount = 0;
    private int questionsCount = 0;

    public GetBadgeTask(Context context) {
        this.context = context;
    }

    public void setOnApiListener(OnBadgeTaskStart onBadgeTaskStartListener) {
        this.onBadgeTaskStartListener = onBadgeTaskStartListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        try {
            int statusCode = -1;
            String url = Constants.BASE_URL + "community/badges";
            URL u = new URL(url);
            LogUtils.LOGI("url", u.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Connect and read timeouts are each 50000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
            HttpGet get = new HttpGet(u.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            // Each stored time is read from shared preferences. When it comes back null, the
            // current date from MyCommunityUtils is sent instead.
            String pTime = MyCommunityUtils.getFromSharedPref(context, "pTime");
            String qTime = MyCommunityUtils.getFromSharedPref(context, "qTime");
            if (pTime == null) {
                pTime = MyCommunityUtils.getCurrentDate();
            }
            if (qTime == null) {
                qTime = MyCommunityUtils.getCurrentDate();
            }
            // The server receives the two times under these header names, alongside the session
            // token.
            get.addHeader("lastTimePublic", pTime);
            get.addHeader("lastTimeQuestion", qTime);

            HttpResponse response = null;
            String responseString = null;

            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity(); // Get the Response Body
                if (entity != null) {
                    // The status is set only when there is a body, so a bodiless reply leaves -1
                    // and skips parsing.
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    responseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A cancelled task returns null, and the CANCELLED code it publishes is not passed to
            // the listener.
            if (isCancelled() == true) {
                publishProgress(CANCELLED);
                return null;
            } else {
                if (statusCode == 200 && responseString != null) {
                    //JSON response
                    try {// Creating a JSONObject from the response
                        JSONObject jObj = new JSONObject(responseString);
                        if (!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }
                        if (!jObj.isNull("message")) {
                            // The value is read as a string and parsed again, so either a nested
                            // object or a string holding one is accepted. For example,
                            // {"Public":3,"Questions":1} gives counts 3 and 1.
                            JSONObject object = new JSONObject(jObj.getString("message"));
                            if (!object.isNull("Public")) {
                                // getInt also accepts numeric strings such as "3". A non-numeric
                                // value throws, and the early return keeps any count already read,
                                // with Public read before Questions.
                                publicForumCount = object.getInt("Public");
                            }
                            if (!object.isNull("Questions")) {
                                questionsCount = object.getInt("Questions");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return result;
                    }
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
        try {
            // Wrapped so that a listener that was never set, or one that throws, only prints a
            // stack trace.
            onBadgeTaskStartListener.onApiResults(success, publicForumCount, questionsCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress values are ignored, so published codes go no further.
        super.onProgressUpdate(values);
    }

    public interface OnBadgeTaskStart {
        /**
         * Receives the raw success string and the two counts, which are 0 unless parsed.
         */
        void onApiResults(String success, int publicForum, int questions);
    }
}
