/*
 * Posts a comment on an event in the background and returns the single comment object described by
 * the reply, parsed into a CommunityMessage, to one listener on the UI thread. Building the task
 * shows a loader dialog. The caller registers an OnEventCommentPost listener and runs execute with
 * the event path segment and the comment text. doInBackground sends a POST with the session token
 * and the text as headers and reads the reply's message JSON into the communityMessage field.
 * onPostExecute hands success, message and that object to the listener, then dismisses the loader.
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
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PostEventCommentTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private HashMap<String, String> result = null;
    private Context context;
    /**
     * success and message are written by doInBackground and read by onPostExecute. Each stays null
     * when its key is missing or the call fails first.
     */
    private String success = null;
    private String message = null;
    private String noOfComments = null;
    private OnEventCommentPost onApiCompleteListener;
    private ProgressDialog dialog = null;
    /**
     * Created blank at the start of each run, so the listener gets a non-null object that is
     * filled only as far as parsing got.
     */
    private CommunityMessage communityMessage;

    /**
     * Receives the reply's success and message strings and the parsed comment. It is called once
     * per run, on the UI thread.
     */
    public interface OnEventCommentPost {
        void onApiResults(String success, String message, CommunityMessage communityMessage);
    }

    /**
     * Shows the loader straight away, so construction has to happen on the UI thread with a
     * context that can host a dialog. The dialog stays up until onPostExecute.
     */
    public PostEventCommentTask(Context context) {
        this.context = context;
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setOnApiListener(OnEventCommentPost onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * param[0] is appended after event/ and param[1] becomes the message header. A missing element
     * throws inside the outer try, which leaves success and message null and the comment blank.
     */
    protected HashMap<String, String> doInBackground(String... param) {

        int responseCode = -1;

        communityMessage = new CommunityMessage();

        try {
            // param[0] is not encoded here. Characters that are illegal in a URI make toURI throw,
            // and the outer catch ends the run.
            String urlStr = Constants.BASE_URL+ "event/"+param[0];

            URL url = new URL(urlStr);
            LogUtils.LOGI("url",url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            // Both the connect and the read timeout are 50000 ms, so a stalled server can keep the
            // loader showing for up to about 50 seconds per phase.
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
            HttpPost request = new HttpPost(url.toURI());

            // The header name comes from the sessionToken_tag string resource, and the value from
            // stored user preferences.
            request.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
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
            // Only an exact 200 is parsed, and responseCode is set only when the reply has a body.
            if (responseCode == 200) {
                if (strResponse != null) {
                    try {
                        LogUtils.LOGI("response", "" + strResponse);
                        // Example: the reply
                        // {"success":"true","message":"{\"UserName\":\"A\",\"NumLikes\":0}"} gives
                        // a comment with UserName "A", NumLikes 0 and Message set to the text
                        // "null".
                        JSONObject jObj = new JSONObject(strResponse);

                        if(!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }

                        if(!jObj.isNull("message")) {
                            message = jObj.getString("message");
                        }

                        // message holds JSON text and is parsed a second time. If it is missing or
                        // is not JSON, the comment stays blank while success and message keep what
                        // was read.
                        JSONObject commentJson=new JSONObject(message);

                        if(!commentJson.isNull("NumComments")){
                            noOfComments=commentJson.getString("NumComments");
                        }

                        if(!commentJson.isNull("UserId")){
                            communityMessage.setUserId(commentJson.getString("UserId"));
                        }
                        if(!commentJson.isNull("UserImageURL")){
                            communityMessage.setUserImageURL(commentJson.getString("UserImageURL"));
                        }
                        if(!commentJson.isNull("UserName")){
                            communityMessage.setUserName(commentJson.getString("UserName"));
                        }
                        else {
                            // A missing UserName or Message becomes the four-letter string "null";
                            // other absent fields keep their defaults.
                            communityMessage.setUserName("null");
                        }
                        if(!commentJson.isNull("Message")){
                            communityMessage.setMessage(commentJson.getString("Message"));
                        }else {
                            communityMessage.setMessage("null");
                        }
                        if(!commentJson.isNull("Type")){
                            communityMessage.setType(commentJson.getString("Type"));
                        }
                        if(!commentJson.isNull("_id")){
                            communityMessage.set_id(commentJson.getString("_id"));
                        }
                        if(!commentJson.isNull("__v")){
                            communityMessage.set__v(commentJson.getString("__v"));
                        }
                        if(!commentJson.isNull("modified")){
                            communityMessage.setModified(commentJson.getString("modified"));
                        }
                        if(!commentJson.isNull("created")){
                            communityMessage.setCreated(commentJson.getString("created"));
                        }
                        if(!commentJson.isNull("NumLikes")){
                            // getInt accepts a number or numeric text. Anything else throws and
                            // leaves the remaining fields unset.
                            communityMessage.setNumLikes(commentJson.getInt("NumLikes"));
                        }
                        if(!commentJson.isNull("id")){
                            communityMessage.setId(commentJson.getString("id"));
                        }
                        if(!commentJson.isNull("iLiked")){
                            // optBoolean gives false for any value that is neither a boolean nor
                            // "true"/"false" text, so these flags never throw.
                            communityMessage.setiLiked(commentJson.optBoolean("iLiked"));
                        }
                        if(!commentJson.isNull("iFollow")) {
                            communityMessage.setiFollow(commentJson.optBoolean("iFollow"));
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
        onApiCompleteListener.onApiResults(success,message,communityMessage);
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
