/*
 * Publishes a new community post in the background and returns the created post and its comment
 * list to one listener on the UI thread. Building the task shows a loader dialog. The caller
 * registers an OnMessagePost listener and runs execute with the arguments described on
 * doInBackground. The background step sends the text as a form body to the v2 community endpoint
 * with the session token header. It then parses the reply's message JSON into one CommunityMessage
 * for the post and a list for its comments. onPostExecute hands both over and dismisses the
 * loader. When the reply has no comments, or an empty array, the list holds one blank
 * CommunityMessage instead of being empty.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommunityMessagesTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private HashMap<String, String> result = null;
    private Context context;
    /**
     * success and message are written by doInBackground and read by onPostExecute. Each stays null
     * when its key is missing or the call fails first.
     */
    private String success = null;
    private String message = null;
    private OnMessagePost onApiCompleteListener;
    private ProgressDialog dialog = null;
    /**
     * Replaced with a fresh object at the start of each run and again once message parses, so the
     * listener gets a blank post when nothing could be read.
     */
    private CommunityMessage cm;
    /**
     * Holds the post's comments in server order, or a single blank placeholder when there are
     * none. It stays empty if parsing never reaches the Comments step.
     */
    private List<CommunityMessage> cmList;
    /**
     * Receives the reply's success and message strings, the created post, and its comment list. It
     * is called once per run, on the UI thread.
     */
    public interface OnMessagePost {
        void onApiResults(String success, String message, CommunityMessage cm,List<CommunityMessage> cmList);
    }

    /**
     * Shows the loader straight away, so construction has to happen on the UI thread with a
     * context that can host a dialog. The dialog stays up until onPostExecute.
     */
    public PostCommunityMessagesTask(Context context) {
        this.context = context;
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setOnApiListener(OnMessagePost onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * param[0] is the post's type (public, question or profile), as the callers pass it;
     * param[1] is the message text and must be present. Unlike the comment tasks, it goes in a
     * URL-encoded body, not a header.
     */
    protected HashMap<String, String> doInBackground(String... param) {

        // Both outputs are reset first, so a failed run delivers a blank post and an empty list,
        // never null.
        cm=new CommunityMessage();
        cmList=new ArrayList<CommunityMessage>();

        // Stays -1 unless a response with a body arrives, so a network failure or a reply without
        // a body skips parsing.
        int responseCode = -1;
        try {
            String urlStr = Constants.BASE_URL + "v2/community";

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
            request.addHeader(context.getString(R.string.sessionToken_tag), sessionToken);

            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            nvps.add(new BasicNameValuePair("message", param[1]));

            // The single form field, message, is URL-encoded into the request body. A missing
            // param[1] throws inside the outer try and ends the run with blank outputs.
            request.setEntity(new UrlEncodedFormEntity(nvps));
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
                        LogUtils.LOGI("login response", "" + strResponse);
                        // Example: the reply
                        // {"success":"true","message":"{\"NumComments\":0,\"Comments\":[]}"} gives
                        // the post NumComments 0. The empty array then makes AddEmptyMessage put
                        // one blank entry in cmList.
                        JSONObject jObj = new JSONObject(strResponse);

                        if(!jObj.isNull("success")) {
                            success = jObj.getString("success");
                        }

                        if(!jObj.isNull("message")) {
                            message = jObj.getString("message");
                        }

                        // Without a message, parsing stops here; cmList stays empty and no
                        // placeholder is added.
                        if(message!=null){
                            JSONObject commentsObject=new JSONObject(message);

                            // A new object is built for the post. Fields missing from the reply
                            // stay at CommunityMessage defaults, except UserName and Message,
                            // which become the text "null".
                            cm=new CommunityMessage();

                            if(!commentsObject.isNull("UserId")){
                                cm.setUserId(commentsObject.getString("UserId"));
                            }
                            if(!commentsObject.isNull("UserImageURL")){
                                cm.setUserImageURL(commentsObject.getString("UserImageURL"));
                            }
                            if(!commentsObject.isNull("UserName")){
                                cm.setUserName(commentsObject.getString("UserName"));
                            }else {
                                cm.setUserName("null");
                            }
                            if(!commentsObject.isNull("Message")){
                                cm.setMessage(commentsObject.getString("Message"));
                            }else {
                                cm.setMessage("null");
                            }
                            if(!commentsObject.isNull("Type")){
                                cm.setType(commentsObject.getString("Type"));
                            }
                            if(!commentsObject.isNull("_id")){
                                cm.set_id(commentsObject.getString("_id"));
                            }

                            if(!commentsObject.isNull("__v")){
                                cm.set__v(commentsObject.getString("__v"));
                            }
                            if(!commentsObject.isNull("modified")){
                                cm.setModified(commentsObject.getString("modified"));
                            }
                            if(!commentsObject.isNull("created")){
                                cm.setCreated(commentsObject.getString("created"));
                            }
                            if(!commentsObject.isNull("NumLikes")){
                                // getInt accepts a number or numeric text. Anything else throws a
                                // JSONException, which ends parsing with the post partly filled
                                // and no comments.
                                cm.setNumLikes(commentsObject.getInt("NumLikes"));
                            }
                            if(!commentsObject.isNull("id")){
                                cm.setId(commentsObject.getString("id"));
                            }
                            if(!commentsObject.isNull("iLiked")){
                                cm.setiLiked(commentsObject.optBoolean("iLiked"));
                            }
                            if(!commentsObject.isNull("iFollow")) {
                                cm.setiFollow(commentsObject.optBoolean("iFollow"));
                            }

                            if(!commentsObject.isNull("NumComments")){
                                // NumComments is stored on the post as an int, so non-numeric text
                                // here also ends parsing before the comments are read.
                                cm.setNumComments(commentsObject.getInt("NumComments"));
                            }

                            if(!commentsObject.isNull("Comments")){

                                // Comments is read back as text and parsed again as a JSON array.
                                // Text that is not an array throws and leaves cmList empty.
                                String comments=commentsObject.getString("Comments");

                                JSONArray commentsArray=new JSONArray(comments);

                                // An empty array gets the same single blank placeholder as a
                                // missing Comments key, so a post without comments still gives one
                                // entry.
                                if(commentsArray.length()<1){
                                    AddEmptyMessage();
                                }else{

                                    for(int i=0;i<commentsArray.length();i++){

                                        JSONObject val = commentsArray.getJSONObject(i);

                                        // This local cm shadows the field, so each comment goes
                                        // only into cmList and the post object is left untouched.
                                        CommunityMessage cm = new CommunityMessage();
                                        if(!val.isNull("UserId")){
                                            cm.setUserId(val.getString("UserId"));
                                        }
                                        if(!val.isNull("UserImageURL")){
                                            cm.setUserImageURL(val.getString("UserImageURL"));
                                        }
                                        if(!val.isNull("UserName")){
                                            cm.setUserName(val.getString("UserName"));
                                        }else {
                                            // A missing UserName or Message becomes the
                                            // four-letter string "null"; other absent fields keep
                                            // their defaults.
                                            cm.setUserName("null");
                                        }
                                        if(!val.isNull("Message")){
                                            cm.setMessage(val.getString("Message"));
                                        }else {
                                            cm.setMessage("null");
                                        }
                                        if(!val.isNull("Type")){
                                            cm.setType(val.getString("Type"));
                                        }
                                        if(!val.isNull("_id")){
                                            cm.set_id(val.getString("_id"));
                                        }

                                        if(!val.isNull("__v")){
                                            cm.set__v(val.getString("__v"));
                                        }
                                        if(!val.isNull("modified")){
                                            cm.setModified(val.getString("modified"));
                                        }
                                        if(!val.isNull("created")){
                                            cm.setCreated(val.getString("created"));
                                        }
                                        if(!val.isNull("NumLikes")){
                                            cm.setNumLikes(val.getInt("NumLikes"));
                                        }
                                        if(!val.isNull("id")){
                                            cm.setId(val.getString("id"));
                                        }

                                        if(!val.isNull("iLiked")){
                                            // optBoolean gives false for any value that is neither
                                            // a boolean nor "true"/"false" text, so these flags
                                            // never throw.
                                            cm.setiLiked(val.optBoolean("iLiked"));
                                        }
                                        if(!val.isNull("iFollow")) {
                                            cm.setiFollow(val.optBoolean("iFollow"));
                                        }
                                        if(!val.isNull("NumComments")){
                                            cm.setNumComments(val.getInt("NumComments"));
                                        }

                                        // A JSONException on any comment ends the loop and keeps
                                        // the earlier ones, so the list can hold fewer entries
                                        // than the array.
                                        cmList.add(cm);
                                    }
                                }
                            }else{
                                AddEmptyMessage();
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

    /**
     * Appends one CommunityMessage with every field at its default; in cmList it stands for the
     * case of no comments.
     */
    private void AddEmptyMessage() {

        CommunityMessage cm = new CommunityMessage();

        cmList.add(cm);

    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);

        // The listener is called first, and the loader is dismissed after it returns. Exceptions
        // from dismiss are caught and logged.
        onApiCompleteListener.onApiResults(success,message,cm,cmList);
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
