/*
 * Posts a comment on a community item in the background and returns that item's updated comment
 * list to one listener on the UI thread. Building the task shows a loader dialog at once. The
 * caller then registers an OnCommentPost listener and runs execute with the item path segment and
 * the comment text. doInBackground sends a POST with the session token and the text as headers,
 * and parses the JSON reply into fields. onPostExecute passes those fields to the listener and
 * dismisses the loader. The HashMap result is always null, so every outcome travels through the
 * fields.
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private HashMap<String, String> result = null;
    private Context context;
    /**
     * success, message and noOfComments are written by doInBackground and read by onPostExecute.
     * Each stays null when its key is absent or the call fails before parsing reaches it.
     */
    private String success = null;
    private String message = null;
    private String noOfComments = null;
    private OnCommentPost onApiCompleteListener;
    private ProgressDialog dialog = null;
    /**
     * Rebuilt empty at the start of each doInBackground, so a failed call still delivers an empty
     * list, not null.
     */
    private List<CommunityMessage> communityMessageList;

    /**
     * Receives the raw success and message strings from the reply, the parsed comments in server
     * order, and NumComments as text. It is called once per run, on the UI thread.
     */
    public interface OnCommentPost {
        void onApiResults(String success, String message, List<CommunityMessage> communityMessages, String noOfComments);
    }

    /**
     * Shows the loader straight away, so construction has to happen on the UI thread with a
     * context that can host a dialog. The dialog stays up until onPostExecute.
     */
    public PostCommentTask(Context context) {
        this.context = context;
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setOnApiListener(OnCommentPost onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * param[0] is appended to the community path and param[1] becomes the message header. A
     * missing element throws inside the outer try, which leaves every output null and the list
     * empty.
     */
    protected HashMap<String, String> doInBackground(String... param) {

        // Stays -1 unless a response with a body arrives, so a network failure or a reply without
        // a body skips parsing.
        int responseCode = -1;

        communityMessageList = new ArrayList<CommunityMessage>();

        try {
            // param[0] is not encoded here. Characters that are illegal in a URI make toURI throw,
            // and the outer catch then ends the run with empty outputs.
            String urlStr = Constants.BASE_URL+ "community/"+param[0];

            URL url = new URL(urlStr);
            LogUtils.LOGI("url",url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Both the connect and the read timeout are 50000 ms, so a stalled server can keep the
            // loader showing for up to about 50 seconds per phase.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
            HttpPost request = new HttpPost(url.toURI());

            String sessionToken = UserPreference.getSessionToken(context);
            // The header name comes from the sessionToken_tag string resource, and the value from
            // stored user preferences.
            request.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // The comment text travels in a header named message, not in a request body.
            request.addHeader("message",param[1]);
            HttpResponse response = null;
            String strResponse = null;

            // Network and stream errors are caught here so the status check below still runs, with
            // responseCode left at -1.
            try {
                response = client.execute(request);
                LogUtils.LOGI("Status",response.getStatusLine().toString());

                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    responseCode = response.getStatusLine().getStatusCode();
                    InputStream inputStream = httpEntity.getContent();

                    strResponse = MyCommunityUtils.convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only an exact 200 is parsed; every other status, including other 2xx codes, goes to
            // the else branch.
            if (responseCode == 200) {
                if (strResponse != null) {
                    try {
                        LogUtils.LOGI("response", "" + strResponse);
                        // Example: the reply
                        // {"success":"true","message":"{\"NumComments\":\"2\",\"Comments\":[...]}"}
                        // sets success to "true", message to the inner JSON text, and noOfComments
                        // to "2".
                        JSONObject jObj = new JSONObject(strResponse);

                        if(!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }

                        if(!jObj.isNull("message")) {
                            message = jObj.getString("message");
                        }

                        // message holds JSON text and is parsed a second time. If it is missing or
                        // is not JSON, the exception skips the comment list, which stays empty
                        // while success and message keep what was already read.
                        JSONObject commentJson=new JSONObject(message);

                        if(!commentJson.isNull("NumComments")){
                            noOfComments=commentJson.getString("NumComments");
                        }

                        if(!commentJson.isNull("Comments")){
                            JSONArray commentListJson=commentJson.getJSONArray("Comments");

                            // Comments are copied in array order. A JSONException on any element
                            // stops the loop, and the comments already added stay in the list.
                            for(int i=0;i<commentListJson.length();i++){
                                JSONObject comment=commentListJson.getJSONObject(i);

                                CommunityMessage communityMessage = new CommunityMessage();

                                if(!comment.isNull("UserId")){
                                    communityMessage.setUserId(comment.getString("UserId"));
                                }
                                if(!comment.isNull("UserImageURL")){
                                    communityMessage.setUserImageURL(comment.getString("UserImageURL"));
                                }
                                if(!comment.isNull("UserName")){
                                    communityMessage.setUserName(comment.getString("UserName"));
                                }
                                else {
                                    // A missing UserName or Message becomes the four-letter string
                                    // "null", not a Java null; other absent fields are left unset.
                                    communityMessage.setUserName("null");
                                }
                                if(!comment.isNull("Message")){
                                    communityMessage.setMessage(comment.getString("Message"));
                                }else {
                                    communityMessage.setMessage("null");
                                }
                                if(!comment.isNull("Type")){
                                    communityMessage.setType(comment.getString("Type"));
                                }
                                if(!comment.isNull("_id")){
                                    communityMessage.set_id(comment.getString("_id"));
                                }
                                if(!comment.isNull("__v")){
                                    communityMessage.set__v(comment.getString("__v"));
                                }
                                if(!comment.isNull("modified")){
                                    communityMessage.setModified(comment.getString("modified"));
                                }
                                if(!comment.isNull("created")){
                                    communityMessage.setCreated(comment.getString("created"));
                                }
                                if(!comment.isNull("NumLikes")){
                                    // getInt also accepts a numeric string such as "5", but
                                    // non-numeric text throws and ends the loop.
                                    communityMessage.setNumLikes(comment.getInt("NumLikes"));
                                }
                                if(!comment.isNull("id")){
                                    communityMessage.setId(comment.getString("id"));
                                }
                                if(!comment.isNull("iLiked")){
                                    // optBoolean gives false for any value that is neither a
                                    // boolean nor "true"/"false" text, so these two flags never
                                    // throw.
                                    communityMessage.setiLiked(comment.optBoolean("iLiked"));
                                }
                                if(!comment.isNull("iFollow")) {
                                    communityMessage.setiFollow(comment.optBoolean("iFollow"));
                                }

                                communityMessageList.add(communityMessage);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
        // Always returns null; the listener reads the outcome from the fields.
        return result;
    }
    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // The listener is called first, and the loader is dismissed after it returns. Exceptions
        // from dismiss are caught and logged.
        onApiCompleteListener.onApiResults(success,message,communityMessageList,noOfComments);
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
