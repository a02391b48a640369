/*
 * Fetches the comments of one event from the community server on a background thread and hands
 * them to a listener on the UI thread. The constructor puts up a loader dialog at once.
 * doInBackground sends a GET carrying the session token and parses the JSON reply into
 * CommunityMessage objects held in a field. onPostExecute passes that list, with the success and
 * message strings, to OnEventCommentsLoad and then dismisses the dialog. Results travel through
 * fields, not through the AsyncTask return value, which stays null.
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
import com.prinevio.ichframework.model.CommunityMessage;

import java.io.InputStream;
import java.net.URL;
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

public class GetEventCommentsTask extends AsyncTask<String, Void, HashMap<String, String>> {
    /**
     * Filled in doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask makes writes from the first visible to the second. A new list is made on each run,
     * so it is empty, not null, when the request or parsing fails.
     */
    ArrayList<CommunityMessage> communityCommentList;
    private OnEventCommentsLoad onEventCommentsLoad;
    /**
     * Never assigned, so doInBackground returns null and the parameter of onPostExecute carries
     * nothing.
     */
    private HashMap<String, String> result = null;
    private String success = null;
    private String message = null;
    /**
     * These three counts are not set anywhere in this class, so the listener receives null for
     * comments, attendees and likes.
     */
    private String noOfComments = null;
    private String noOfAttendees = null;
    private String noOfLikes = null;
    private Context context;
    private ProgressDialog dialog;

    public GetEventCommentsTask(Context context) {
        this.context = context;
        // The dialog is shown as soon as the task is constructed. Construction must therefore
        // happen on the UI thread, with a Context that can host a dialog, and the dialog stays up
        // until onPostExecute.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setOnApiListener(OnEventCommentsLoad onEventCommentsLoad) {
        this.onEventCommentsLoad = onEventCommentsLoad;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... url) {
        communityCommentList = new ArrayList<CommunityMessage>();
        try {
            // Only url[1], url[2] and url[3] are used and url[0] is ignored, so execute needs at
            // least four arguments. With fewer, the ArrayIndexOutOfBoundsException is caught below
            // and the listener gets an empty list. For example, execute("x", "a", "b", "c")
            // requests BASE_URL + "event/comments/a/b/c".
            String requestUrl = Constants.BASE_URL + "event/comments/" + url[1] + "/" + url[2] + "/" + url[3];
            URL communityUrl = new URL(requestUrl);
            LogUtils.LOGI("url", communityUrl.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            // Both the connect timeout and the socket read timeout are in milliseconds, so each
            // wait is capped at 50 seconds.
            int timeoutConnection = 50000;
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);

            HttpGet httpPost = new HttpGet(communityUrl.toURI());

            // The session token stored in UserPreference is sent under the header name held in the
            // sessionToken_tag string resource.
            httpPost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            HttpResponse response = null;
            String httpResponseString = null;
            int responseCode = -1;
            try {
                response = httpClient.execute(httpPost);
                LogUtils.LOGI("Status", response.getStatusLine().toString());


                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The status code is recorded only when the response has a body. A reply
                    // without an entity keeps -1 and is not parsed, and so does a network failure
                    // inside execute.
                    responseCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    httpResponseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsing happens only for HTTP 200 with a body; any other outcome leaves success and
            // message null and the list empty.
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
                            // The "message" value is read as text and parsed again as an array, so
                            // this field keeps the raw JSON of the whole array. If the value is
                            // not an array, the JSONException below ends parsing, while success
                            // and message stay set.
                            message = mainResonpseJsonObject.getString("message");
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Null entries in the array are skipped instead of producing empty
                                // messages.
                                if (!jsonArray.isNull(i)) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CommunityMessage communityMessage = new CommunityMessage();
                                    if (!jsonObject.isNull("__v")) {
                                        communityMessage.set__v(jsonObject.getString("__v"));
                                    }

                                    if (!jsonObject.isNull("UserId")) {
                                        communityMessage.setUserId(jsonObject.getString("UserId"));
                                    }

                                    if (!jsonObject.isNull("UserImageURL")) {
                                        communityMessage.setUserImageURL(jsonObject.getString("UserImageURL"));
                                    }
                                    if (!jsonObject.isNull("UserName")) {
                                        communityMessage.setUserName(jsonObject.getString("UserName"));
                                    } else {
                                        // A missing UserName or Message becomes the literal string
                                        // "null" rather than Java null, so display code can use
                                        // them without a null check. Other missing fields keep the
                                        // CommunityMessage defaults.
                                        communityMessage.setUserName("null");
                                    }
                                    if (!jsonObject.isNull("Message")) {
                                        communityMessage.setMessage(jsonObject.getString("Message"));
                                    } else {
                                        communityMessage.setMessage("null");
                                    }
                                    if (!jsonObject.isNull("Type")) {
                                        communityMessage.setType(jsonObject.getString("Type"));
                                    }
                                    if (!jsonObject.isNull("_id")) {
                                        communityMessage.set_id(jsonObject.getString("_id"));
                                    }
                                    if (!jsonObject.isNull("modified")) {
                                        communityMessage.setModified(jsonObject.getString("modified"));
                                    }
                                    if (!jsonObject.isNull("created")) {
                                        communityMessage.setCreated(jsonObject.getString("created"));
                                    }

                                    if (!jsonObject.isNull("OPType")) {
                                        communityMessage.setOPType(jsonObject.getString("OPType"));
                                    }

                                    if (!jsonObject.isNull("OP")) {
                                        communityMessage.setOP(jsonObject.getString("OP"));
                                    }
                                    if (!jsonObject.isNull("NumLikes")) {
                                        // getInt accepts a number or a numeric string; anything
                                        // else throws JSONException, which stops the loop and
                                        // leaves only the entries added before it.
                                        communityMessage.setNumLikes(jsonObject.getInt("NumLikes"));
                                    }
                                    if (!jsonObject.isNull("NumComments")) {
                                        communityMessage.setNumComments(jsonObject.getInt("NumComments"));
                                    }

                                    if (!jsonObject.isNull("id")) {
                                        communityMessage.setId(jsonObject.getString("id"));
                                    }

                                    if (!jsonObject.isNull("iLiked")) {
                                        // optBoolean gives true for a boolean true or the string
                                        // "true" in any case, and false for any other value.
                                        boolean val = jsonObject.optBoolean("iLiked");
                                        communityMessage.setiLiked(val);
                                    }

                                    if (!jsonObject.isNull("iFollow")) {
                                        boolean val = jsonObject.optBoolean("iFollow");
                                        communityMessage.setiFollow(val);
                                    }

                                    communityCommentList.add(communityMessage);


                                }
                            }
                        }


                    } catch (JSONException e) {
                        // A parse error is only logged; comments already added stay in the list
                        // and are still delivered.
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
        // The listener runs before the dialog is dismissed, so the dialog is still visible during
        // the callback.
        onEventCommentsLoad.onApiResults(success, message, noOfComments, noOfAttendees, noOfLikes, communityCommentList);
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnEventCommentsLoad {
        void onApiResults(String success, String message, String comments,
                          String attendees, String likes, ArrayList<CommunityMessage> list);
    }


}
