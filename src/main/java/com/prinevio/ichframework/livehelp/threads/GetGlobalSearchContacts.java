/*
 * Fetches a list of users on a background thread in one of two modes, chosen by the execute
 * arguments. With a term it searches users by name; with none it loads the current contact
 * invites. Both modes send a GET with the session token header while the loader dialog shown by
 * the constructor is up. For a 200 reply the JSON "success" and "message" values are stored. When
 * "message" holds an array, each element becomes a LiveHelpUser, read with lowercase keys in
 * search mode and capitalised keys in invites mode. onPostExecute gives success, message and the
 * list to the listener, then dismisses the dialog.
 */
package com.prinevio.ichframework.livehelp.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.LiveHelpUser;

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
import org.json.JSONTokener;

public class GetGlobalSearchContacts extends AsyncTask<String, Integer, HashMap<String, String>> {
    private static final int PROGRESSDIALOG_ID = 0;
    private static final int NETWORK_ERROR = 2;
    private static final int SERVER_ERROR = 1;
    private static final int SUCCESS = 4;
    private static final int CANCELLED = 3;
    private Context context;
    private OnContactsRec onContactsRecListener;
    private HashMap<String, String> result = null;
    private String message;
    private String success = null;
    /**
     * Recreated at the start of each run, so the listener receives an empty list rather than null
     * whenever no users were parsed.
     */
    private List<LiveHelpUser> liveHelpUser;

    private ProgressDialog dialog;

    public GetGlobalSearchContacts(Context context) {
        this.context = context;
        // Shown as soon as the task is constructed and dismissed only in onPostExecute, so the
        // constructor must run on the UI thread.
        this.dialog = ProgressDialog.show(context, null, null);
        this.dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnContactsRec onContactsRecListener) {
        this.onContactsRecListener = onContactsRecListener;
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
                liveHelpUser = new ArrayList<LiveHelpUser>();
                String serverResponse = null;
                int status = -1;
                StringBuilder url = new StringBuilder();
                // search by name when a term is given, otherwise list the invites
                url.append(Constants.BASE_URL);
                // execute() with no arguments gives an empty array here and selects the invites
                // endpoint, while execute("Ann Lee") requests ".../user/search/Ann%20Lee".
                if (params != null && params.length > 0) {
                    url.append("user/search" + "/" + Uri.encode(params[0]));
                } else {
                    url.append("contact/invites");
                }

                URL feedUrl = new URL(url.toString());

                LogUtils.LOGI("url", feedUrl.toURI().toString());

                HttpClient httpclient = new DefaultHttpClient();
                // Each timeout is 50000 ms, so up to 50 seconds to connect and 50 seconds between
                // reads.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
                HttpConnectionParams.setSoTimeout(httpclient.getParams(), 50000);
                HttpGet httpGet = new HttpGet(feedUrl.toURI());
                httpGet.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
                HttpResponse response = null;
                // Request failures are caught here, leaving status at -1, so parsing is skipped
                // and the listener gets null success and message with an empty list.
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

                if (isCancelled()) {
                    // A cancelled task stops before parsing, and AsyncTask then calls onCancelled
                    // rather than onPostExecute.
                    publishProgress(CANCELLED);
                    return null;
                }
                if (status == 200) {
                    if (serverResponse != null)
                        try {

                            LogUtils.LOGI("response", serverResponse + "");
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (!jsonObject.isNull("success")) {
                                success = jsonObject.getString("success");
                            }
                            if (!jsonObject.isNull("message")) {
                                // When "message" is an array, getString returns its JSON text, and
                                // JSONTokener re-reads that text to tell an array from a plain
                                // string or other value.
                                message = jsonObject.getString("message");
                                if (new JSONTokener(message).nextValue() instanceof JSONArray)
                                {
                                    JSONArray jsonArray = new JSONArray(message);
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject jsonobj = jsonArray.getJSONObject(index);
                                        final LiveHelpUser user = new LiveHelpUser();
                                        // The same params test as the URL choice picks the key
                                        // set, because the two endpoints name their fields
                                        // differently; only search results fill "invited" and only
                                        // invites fill "ImageURL".
                                        if (params != null && params.length > 0) {
                                            if (!jsonobj.isNull("id")) {
                                                user.setId(jsonobj.getString("id"));
                                            }
                                            if (!jsonobj.isNull("name")) {
                                                user.setName(jsonobj.getString("name"));
                                            }
                                            if (!jsonobj.isNull("country")) {
                                                user.setCountry(jsonobj.getString("country"));
                                            }
                                            if (!jsonobj.isNull("city")) {
                                                user.setCity(jsonobj.getString("city"));
                                            }
                                            if (!jsonobj.isNull("state")) {
                                                user.setState(jsonobj.getString("state"));
                                            }
                                            if (!jsonobj.isNull("invited")) {
                                                user.setInvited(jsonobj.getBoolean("invited"));
                                            }
                                        } else {
                                            if (!jsonobj.isNull("UserId")) {
                                                user.setId(jsonobj.getString("UserId"));
                                            }
                                            if (!jsonobj.isNull("FullName")) {
                                                user.setName(jsonobj.getString("FullName"));
                                            }
                                            if (!jsonobj.isNull("Country")) {
                                                user.setCountry(jsonobj.getString("Country"));
                                            }
                                            if (!jsonobj.isNull("City")) {
                                                user.setCity(jsonobj.getString("City"));
                                            }
                                            if (!jsonobj.isNull("ImageURL")) {
                                                user.setImageURL(jsonobj.getString("ImageURL"));
                                            }
                                        }


                                        // Users are appended in server order; a failure on a later
                                        // element keeps those already added.
                                        liveHelpUser.add(user);
                                    }
                                } else {
                                    // A non-array message, such as a plain error string, is thrown
                                    // and caught just below, so "message": "No users" reaches the
                                    // listener as message "No users" with 0 users.
                                    throw new JSONException(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            } catch (Exception e) {
                // Any other failure, such as an unparsable URL, is logged, and the task still
                // completes with the fields as set so far.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);

        // Wrapped so that an unset or throwing listener is logged and the dialog below is still
        // dismissed.
        try {
            onContactsRecListener.onApiResults(success, message, liveHelpUser);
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

    public interface OnContactsRec {
        /**
         * users is non-null here but may be empty; success and message are null when the reply was
         * not 200 or lacked those keys.
         */
        public void onApiResults(String success, String message, List<LiveHelpUser> users);
    }
}
