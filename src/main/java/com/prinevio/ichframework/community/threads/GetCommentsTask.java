/*
 * Loads one page of comments for a community message on a background thread and turns each JSON
 * comment into a CommunityMessage. It then reports the success flag, raw message text, total count
 * and parsed list to an OnCommentsLoad listener on the UI thread. The constructor shows a loader
 * dialog at once, so it must run on the UI thread. setOnApiListener must be called before execute,
 * because onPostExecute calls the listener without a null check. Results travel to the listener
 * through fields; the map returned by doInBackground stays null.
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

public class GetCommentsTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private OnCommentsLoad onApiCompleteListener;

    private Context context;
    private String success = null;
    private String message = null;
    private HashMap<String, String> result = null;
    private ProgressDialog dialog;
    /**
     * Created as the first step of doInBackground, so the listener gets a non-null list. The list
     * is empty when the request or the parsing fails.
     */
    ArrayList<CommunityMessage> communityCommentList;
    private String noOfAttendees = null;
    private String noOfComments = null;
    private String noOfLikes = null;

    public GetCommentsTask(Context context) {
        this.context = context;
        // The loader appears when the task is constructed rather than in onPreExecute, and it is
        // dismissed in onPostExecute.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnCommentsLoad onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        try {
        communityCommentList = new ArrayList<CommunityMessage>();

            // params[0] is not read: index 1 is the message id, 3 the item count and 2 the page.
            // For example, execute("", "42", "1", "20") requests messageId=42&items=20&page=1.
            String urlstr = Constants.BASE_URL + "v2/communitycomments" + "?messageId=" + params[1] + "&items=" + params[3] + "&page=" + params[2];

            URL url = new URL(urlstr);
            LogUtils.LOGI("url", url.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000); // Timeout Limit

            HttpGet httpget = new HttpGet(url.toURI());
            httpget.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            HttpResponse httpResponse = null;
            HttpEntity httpEntity = null;
            InputStream is = null;
            // Stays -1 when execute throws or the response has no entity, which sends control to
            // the non-200 branch below.
            int respCode = -1;

            String responseStr = null;
            try {
                httpResponse = httpClient.execute(httpget);
                LogUtils.LOGI("Status", "" + httpResponse.getStatusLine());
                httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    respCode = httpResponse.getStatusLine().getStatusCode();
                    is = httpEntity.getContent();
                    responseStr = MyCommunityUtils.convertStreamToString(is);
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (respCode == 200) {
                if (responseStr != null) {
                    try {
                        LogUtils.LOGI("comments", "" + responseStr);
                        JSONObject jsonObj = new JSONObject(responseStr);

                        if (!jsonObj.isNull("success")) {
                            success = jsonObj.getString("success");
                        }

                        if (!jsonObj.isNull("totalCount")) {
                            // totalCount is kept as a string and reaches the listener as
                            // noOfComments.
                            noOfComments = jsonObj.getString("totalCount");
                        }

                        if (!jsonObj.isNull("message")) {
                            // getString gives the JSON text of the comments array, which is parsed
                            // again below once success is confirmed.
                            message = jsonObj.getString("message");
                        }

                        // Comments are parsed only when success is "1", compared ignoring case.
                        // Otherwise the list stays empty and message carries the server's text to
                        // the listener.
                        if (success != null && success.equalsIgnoreCase("1")) {
                            JSONArray commentsArr = new JSONArray(message);

                            for (int i = 0; i < commentsArr.length(); i++) {
                                if (!commentsArr.isNull(i)) {
                                    JSONObject jsonObject = commentsArr.getJSONObject(i);

                                    CommunityMessage comments = new CommunityMessage();

                                    if (!jsonObject.isNull("id")) {
                                        comments.setId(jsonObject.getString("id"));
                                    }
                                    if (!jsonObject.isNull("userId")) {
                                        comments.setUserId(jsonObject.getString("userId"));
                                    }
                                    if (!jsonObject.isNull("userImageURL")) {
                                        comments.setUserImageURL(jsonObject.getString("userImageURL"));
                                    }
                                    // A missing or JSON-null userName, and likewise a missing
                                    // message, becomes the four-letter string "null" rather than a
                                    // Java null.
                                    if (!jsonObject.isNull("userName")) {
                                        comments.setUserName(jsonObject.getString("userName"));
                                    } else {
                                        comments.setUserName("null");
                                    }
                                    if (!jsonObject.isNull("message")) {
                                        comments.setMessage(jsonObject.getString("message"));
                                    } else {
                                        comments.setMessage("null");
                                    }
                                    if (!jsonObject.isNull("numLikes")) {
                                        comments.setNumLikes(jsonObject.getInt("numLikes"));
                                    }
                                    if (!jsonObject.isNull("iLiked")) {
                                        // optBoolean gives false when iLiked, or iFollow below,
                                        // cannot be read as a boolean.
                                        comments.setiLiked(jsonObject.optBoolean("iLiked"));
                                    }
                                    if (!jsonObject.isNull("iFollow")) {
                                        comments.setiFollow(jsonObject.optBoolean("iFollow"));
                                    }

                                    if (!jsonObject.isNull("modified")) {
                                        comments.setModified(jsonObject.getString("modified"));
                                    }
                                    if (!jsonObject.isNull("created")) {
                                        comments.setCreated(jsonObject.getString("created"));
                                    }
                                    communityCommentList.add(comments);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed comment ends the loop, but comments already added stay in
                        // the list that reaches the listener.
                        e.printStackTrace();
                    }
                }
            } else {
                if (message != null)
                    message = "" + httpResponse.getStatusLine().getReasonPhrase();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        super.onPostExecute(result);
        // The listener runs before the dialog is dismissed. noOfAttendees and noOfLikes are not
        // assigned anywhere in this task and reach it as null.
        onApiCompleteListener.onApiResults(success, message, noOfComments, noOfAttendees, noOfLikes, communityCommentList);
        try{
        if(dialog != null) {
            dialog.dismiss();
        }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnCommentsLoad {
        /**
         * Receives the fields of one run; arrayList holds the parsed comments in the order the
         * server sent them.
         */
        void onApiResults(String success, String message, String noOfComments,
                          String noOfAttendees, String noOfLikes, ArrayList<CommunityMessage> arrayList);
    }


}
