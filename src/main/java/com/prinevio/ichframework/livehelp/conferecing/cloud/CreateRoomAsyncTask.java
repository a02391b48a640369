/*
 * Posts a caller-supplied JSON body to the "CreateRoom?" endpoint behind a loader dialog and
 * reports a Boolean to CreateRoomApiResultListener. The order of calls is: show the dialog, send
 * the request, judge the reply, dismiss the dialog, notify the listener. True requires both HTTP
 * 200 and a JSON reply whose "success" is 1. Every other outcome, including any exception, yields
 * false. createBody is a static helper that builds a one-participant request body from an Entries
 * object. It touches no task state and needs no task instance.
 */
package com.prinevio.ichframework.livehelp.conferecing.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.video_lobby.models.Entries;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "CreateRoomAsyncTask";
    private ProgressDialog dialog;
    private Context mContext = null;
    private CreateRoomApiResultListener mListener = null;
    String jsonParam = "";

    public CreateRoomAsyncTask(Context context, String params, CreateRoomApiResultListener listner) {
        mContext = context;
        mListener = listner;
        jsonParam = params;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the request. null title and message are fine because
        // setContentView installs the loader layout instead.
        dialog = ProgressDialog.show(mContext, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        HttpPost post;
        try {

            String strUrl = MyCommunityUtils.getFromSharedPref(mContext,"ConferencingAPI")
                    + "CreateRoom?";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            // Removes every backslash-plus-quote pair, so {"k":"a\"b"} is sent as {"k":"ab"}.
            jsonParam = jsonParam.replace("\\\"","");

            LogUtils.LOGI(TAG, jsonParam);

            HttpClient client = new DefaultHttpClient();

            post = new HttpPost(strUrl);
            post.setEntity(new StringEntity(jsonParam, "UTF-8"));
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Accept-Encoding", "application/json");
            post.setHeader("Accept-Language", "en-US");
            post.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            post.addHeader("environment", Constants.ENVIRONMENT);

            HttpResponse response = client.execute(post);           //Execute post request

            HttpEntity resEntity = response.getEntity();            //Get the URL response

            String strResponse = null;
            int statusCode = -1;
            // If the reply has no entity, statusCode keeps its -1 default and the method ends with
            // false.
            if (resEntity != null) {

                statusCode = response.getStatusLine().getStatusCode();

                InputStream is = resEntity.getContent();
                strResponse = MyCommunityUtils.convertStreamToString(is);
                Log.d(TAG, strResponse);
                is.close();
            }

            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(strResponse);
                    // A missing or non-numeric "success" reads as 0. Only the value 1 leads to
                    // true.
                    int success = json.optInt("success");
                    Log.d(TAG, "Success = "+success);
                    if(success==1){
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A failed dismiss is only printed, so the listener below is still notified.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (this.mListener != null) {
            this.mListener.onCreateRoomResult(result);
        }
    }


    /**
     * Adds a single participant typed "mobile" whose URI is the entry user's getAor() value. With
     * identifier "room7" and domain "conf", confbridgeURI becomes "room7@conf".
     */
    public static JSONObject createBody(Entries entry,String identifier, String domain) throws JSONException {
        // Builds {"participants": [{"UserType": ..., "URI": ...}], "confbridgeURI": "identifier@domain"}
        JSONObject body = new JSONObject();

        JSONArray participants = new JSONArray(); // outer [

        JSONObject Jsobject1 = new JSONObject(); // {

        Jsobject1.put("UserType", "mobile");
        Jsobject1.put("URI", entry.getUser().getAor());

        participants.put(Jsobject1);

        body.put("participants", participants);

        // Plain concatenation, so a null identifier or domain appears as the text "null" in the
        // URI.
        body.put("confbridgeURI", identifier+"@"+domain);

        return body;

    }


    public interface CreateRoomApiResultListener {
        void onCreateRoomResult(boolean result);
    }
}
