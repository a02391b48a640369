/*
 * Fetches a list of community users from the backend on a worker thread and hands it to a listener
 * on the UI thread. The caller registers both listeners and starts the task with a path segment.
 * onPreExecute notifies the start listener. doInBackground sends an authenticated GET, parses the
 * JSON reply into CommunityUser objects, and stores success, message and the list in fields.
 * onPostExecute passes those three fields to the completion listener, so the fields are the only
 * link between the background and UI phases.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityUser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowFollowerTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private HashMap<String, String> result = null;
    private Context context;
    private OnGotFollowing onApiCompleteListener;
    private OnStartGettingFollowing mOnStartGettingFollowingListner;
    /**
     * Created fresh at the start of doInBackground, so the listener gets a non-null list whenever
     * the background phase ran, and an empty one if the request or parse failed before any user
     * was added.
     */
    private List<CommunityUser> userList = null;

    /**
     * Both stay null unless a 200 reply carries the matching keys; on success message holds the
     * raw JSON text of the user array, not a readable message.
     */
    private String success = null;
    private String message = null;

    /**
     * Completion callback, called once on the UI thread with the fields parsed in the background.
     */
    public interface OnGotFollowing {
        public void onApiResults(String success, String message,
								 List<CommunityUser> userList);
    }

    /**
     * Must be set before execute(), because onPostExecute calls this listener without a null
     * check.
     */
    public void setOnApiListener(OnGotFollowing onApi) {
        onApiCompleteListener = onApi;
    }

    /**
     * Must also be set before execute(), because onPreExecute calls this listener unconditionally.
     */
    public void setOnStartGettingFollowing(OnStartGettingFollowing mOnStartGettingFollowing) {
        this.mOnStartGettingFollowingListner = mOnStartGettingFollowing;
    }

    public GetFollowFollowerTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the listener can show progress
        // before the request is sent.
        mOnStartGettingFollowingListner.onStartGettingFollowing();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        userList = new ArrayList<>();

        try {
            // params[0] is appended below community/, so a params[0] of "abc" gives BASE_URL +
            // "community/abc". Starting the task with no argument throws here, the outer catch
            // swallows it, and the listener gets null success and message with an empty list.
            URL url = new URL(Constants.BASE_URL + "community/" + params[0]);
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient httpClient = new DefaultHttpClient();
            // Connect and read timeouts are both 50000 ms, so each phase of a stalled request can
            // hold the task for up to 50 seconds.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    50000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
            HttpGet get = new HttpGet(url.toURI());

            // The header name comes from a string resource and the value from the stored session
            // token, so the server sees the current user's session.
            get.addHeader(context.getString(R.string.sessionToken_tag),
                    UserPreference.getSessionToken(context));

            HttpResponse httpResponse = null;
            String response = null;
            // Stays -1 if execute throws or the reply has no entity, which routes the switch to
            // the default branch with response still null.
            int statusCode = -1;
            try {
                httpResponse = httpClient.execute(get);

                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    InputStream inputStream = httpEntity.getContent();
                    response = MyCommunityUtils.convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (statusCode) {
                case 200:
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each key is read only when present and non-null, so a missing
                            // success key leaves the field null rather than throwing.
                            if (!jsonObject.isNull("success")) {
                                success = jsonObject.getString("success");
                            }
                            if (!jsonObject.isNull("message")) {
                                message = jsonObject.getString("message");
                                // getString renders a nested array as its JSON text, which is
                                // parsed again here; if message is plain text instead, the
                                // JSONException ends parsing with an empty list while message
                                // keeps that text.
                                JSONArray jsonArray = new JSONArray(message);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Null entries are skipped; an entry that is not an object
                                    // makes getJSONObject throw, which ends the loop with only the
                                    // users before it kept.
                                    if (!jsonArray.isNull(i)) {
                                        JSONObject object = jsonArray
                                                .getJSONObject(i);
                                        CommunityUser user = new CommunityUser();
                                        if (!object.isNull("id")) {
                                            user.setId(object.getString("id"));
                                        }

                                        if (!object.isNull("FullName")) {
                                            user.setFullName(object
                                                    .getString("FullName"));
                                        } else {
                                            // Missing name, chemo and role fields become the
                                            // literal string "null" rather than Java null, so
                                            // later code always sees a value; id and the two image
                                            // URLs have no fallback and stay unset.
                                            user.setFullName("null");
                                        }
                                        if (!object.isNull("ImageURL")) {
                                            user.setImageUrl(object
                                                    .getString("ImageURL"));
                                        }
                                        if (!object.isNull("ImageURL_small")) {
                                            user.setImageURL_small(object
                                                    .getString("ImageURL_small"));
                                        }
                                        if (!object.isNull("LastName")) {
                                            user.setLastName(object
                                                    .getString("LastName"));
                                        } else {
                                            user.setLastName("null");
                                        }
                                        if (!object.isNull("FirstName")) {
                                            user.setFirstName(object
                                                    .getString("FirstName"));
                                        } else {
                                            user.setFirstName("null");
                                        }
                                        if (!object.isNull("ChemoStatus")) {
                                            user.setChemoStatus(object
                                                    .getString("ChemoStatus"));
                                        } else {
                                            user.setChemoStatus("null");
                                        }
                                        if (!object.isNull("ChemoDays")) {
                                            user.setChemoDays(object
                                                    .getString("ChemoDays"));
                                        } else {
                                            user.setChemoDays("null");
                                        }

                                        if (!object.isNull("isCareProvider")) {
                                            user.setIsCareProvider(object
                                                    .getString("isCareProvider"));
                                        } else {
                                            user.setIsCareProvider("null");
                                        }
                                        if (!object.isNull("isCareTaker")) {
                                            user.setIsCareTaker(object
                                                    .getString("isCareTaker"));
                                        } else {
                                            user.setIsCareTaker("null");
                                        }
                                        userList.add(user);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    // Reached for any status other than 200, including -1; the reason phrase
                    // replaces message only when message is already set.
                    if (message != null) {
                        message = "" + httpResponse.getStatusLine()
                                .getReasonPhrase();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Reads the fields written by doInBackground and delivers them on the UI thread.
        onApiCompleteListener.onApiResults(success, message, userList);
    }

    /**
     * Start callback, fired from onPreExecute on the UI thread.
     */
    public interface OnStartGettingFollowing{
        public void onStartGettingFollowing();
    }
}
