/*
 * Fetches an event's attendee list with an authenticated GET in the background and turns each
 * entry of the response's message array into a CommunityUser. Results reach the listener through
 * the success, message and attendeesList fields rather than the returned map, which is always
 * null. onPostExecute sends the SUCCESS code, and onProgressUpdate forwards whatever code was
 * published. doInBackground checks cancellation after the request and again before each array
 * element. No dialog is shown by this task.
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

public class GetAttendeesTask extends AsyncTask<String, Integer, HashMap<String, String>> {

    private Context context;
    /**
     * The listener is called without a null check, so it must be set before the task completes.
     */
    private OnGotFollowing onApiCompleteListener;
    /**
     * Of these codes, this class sends only CANCELLED and SUCCESS.
     */
    private static final int PROGRESSDIALOG_ID = 0;
    private static final int SERVER_ERROR = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int CANCELLED = 3;
    private static final int SUCCESS = 4;

    private HashMap<String, String> result = null;
    private List<CommunityUser> attendeesList = null;
    private String success = null;
    private String message = null;

    public GetAttendeesTask(Context context) {
        this.context = context;
    }

    public void setOnApiListener(OnGotFollowing onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        // A new empty list is made on every run. A network error or non-200 status therefore hands
        // the listener an empty list, not null.
        attendeesList = new ArrayList<>();

        try {
            int statusCode = -1;
            // Only params[0] is used, so "42" gives BASE_URL + "event/attendees/42".
            String url = Constants.BASE_URL + "event/attendees/" + params[0];
            URL u = new URL(url);
            LogUtils.LOGI("url", u.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Both timeouts are 50000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            HttpGet get = new HttpGet(u.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            HttpResponse response = null;
            String responseString = null;

            try {
                // Execute the request
                response = client.execute(get);
                // Get the Response Body
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The status is set only when a body came back. Otherwise it stays -1 and
                    // parsing is skipped.
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    responseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancellation is checked only after the request has returned. A cancelled task
            // returns null and parses nothing.
            if (isCancelled() == true) {
                publishProgress(CANCELLED);
                return null;
            } else {
                // Only status 200 with a body is parsed. Otherwise success stays null and the list
                // stays empty.
                if (statusCode == 200) {
                    // Parsing the response
                    if (responseString != null) {
                        //JSON response
                        try {
                            // Creating a JSONObject from the response
                            JSONObject jObj = new JSONObject(responseString);
                            if (!jObj.isNull("success")) {
                                success = jObj.getString("success");
                            }
                            if (!jObj.isNull("message")) {
                                // message is first stored as a string, then the same key is read
                                // as an array. If the server sends a plain string, getJSONArray
                                // throws: the JSONException return below keeps that string in
                                // message and leaves the list empty.
                                message = jObj.getString("message");
                                JSONArray jsonObject = jObj.getJSONArray("message");
                                if (jsonObject != null) {
                                    for (int i = 0; i < jsonObject.length(); i++) {
                                        // Checking before each element lets a cancelled task stop
                                        // part way through a long array.
                                        if (isCancelled() == true) {
                                            publishProgress(CANCELLED);
                                            return null;
                                        }
                                        // If an element is not an object, getJSONObject throws.
                                        // Parsing then ends, but the attendees already added stay
                                        // in the list.
                                        JSONObject j = jsonObject.getJSONObject(i);
                                        if (j != null) {
                                            CommunityUser attendee = new CommunityUser();
                                            // id has no fallback, so a missing id leaves whatever
                                            // CommunityUser holds by default. The two image URLs
                                            // below work the same way.
                                            if (!j.isNull("id")) {
                                                attendee.setId(j.getString("id"));
                                            }
                                            if (!j.isNull("FullName")) {
                                                attendee.setFullName(j.getString("FullName"));
                                            } else {
                                                // Missing or JSON-null names, chemo values and care
                                                // flags are stored as the four-letter text "null",
                                                // not as a Java null reference.
                                                attendee.setFullName("null");
                                            }
                                            if (!j.isNull("LastName")) {
                                                attendee.setLastName(j.getString("LastName"));
                                            } else {
                                                attendee.setLastName("null");
                                            }
                                            if (!j.isNull("ImageURL")) {
                                                attendee.setImageUrl(j.getString("ImageURL"));
                                            }
                                            if (!j.isNull("ImageURL_small")) {
                                                attendee.setImageURL_small(j.getString("ImageURL_small"));
                                            }
                                            if (!j.isNull("FirstName")) {
                                                attendee.setFirstName(j.getString("FirstName"));
                                            } else {
                                                attendee.setFirstName("null");
                                            }
                                            if (!j.isNull("ChemoStatus")) {
                                                attendee.setChemoStatus(j.getString("ChemoStatus"));
                                            } else {
                                                attendee.setChemoStatus("null");
                                            }
                                            if (!j.isNull("ChemoDays")) {
                                                attendee.setChemoDays(j.getString("ChemoDays"));
                                            } else {
                                                attendee.setChemoDays("null");
                                            }
                                            if (!j.isNull("isCareProvider")) {
                                                attendee.setIsCareProvider(j.getString("isCareProvider"));
                                            } else {
                                                attendee.setIsCareProvider("null");
                                            }
                                            if (!j.isNull("isCareTaker")) {
                                                attendee.setIsCareTaker(j.getString("isCareTaker"));
                                            } else {
                                                attendee.setIsCareTaker("null");
                                            }
                                            // Attendees are added in the order of the response
                                            // array.
                                            attendeesList.add(attendee);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returns the null result after a JSON error. The fields keep what was
                            // parsed so far.
                            return result;
                        }
                    }
                } else {
                    if (message != null) {
                        message = "" + response.getStatusLine().getReasonPhrase();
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
        // This runs only when the task was not cancelled, and it always passes SUCCESS whether or
        // not the request or parsing worked. Callers must look at success and the list to learn
        // the real outcome.
        onApiCompleteListener.onApiResults(SUCCESS, success, message, attendeesList);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Forwards the published code, for example CANCELLED (3), along with whatever the fields
        // hold at that moment.
        onApiCompleteListener.onApiResults(values[0], success, message, attendeesList);
    }

    public interface OnGotFollowing {
        /**
         * Receives a status code, the raw success and message strings, and the parsed attendee
         * list.
         */
        void onApiResults(Integer results, String success, String message, List<CommunityUser> attendeesList);
    }
}
