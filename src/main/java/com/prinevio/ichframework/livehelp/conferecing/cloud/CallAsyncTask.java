/*
 * Posts a caller-supplied JSON body to the conferencing service's "call?" endpoint on a background
 * thread while a loader dialog is shown, then reports a Boolean to ConfPlaceCallResultListener.
 * onPreExecute shows the dialog on the UI thread. doInBackground sends the request and returns
 * true only for HTTP 200 with a JSON "success" of 1. onPostExecute dismisses the dialog and passes
 * that Boolean on. The base URL is read from shared preferences under "ConferencingAPI", and
 * "call?" is appended to it as is.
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

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CallAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog dialog;
    private Context mContext = null;
    private ConfPlaceCallResultListener confPlaceCallResultListener = null;
    String jsonParam = "";

    public CallAsyncTask(Context context, String params,
                         ConfPlaceCallResultListener confPlaceCallResultListener) {
        mContext = context;
        this.confPlaceCallResultListener = confPlaceCallResultListener;
        jsonParam = params;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the request. Title and message are null because
        // setContentView swaps in the loader layout. mContext must be able to host a dialog, such
        // as an Activity.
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
                    + "call?";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            // The literal is a backslash followed by a double quote, and every such pair is
            // removed, so {"k":"a\"b"} is sent as {"k":"ab"}.
            jsonParam = jsonParam.replace("\\\"","");

            LogUtils.LOGI("CallAsyncTask", jsonParam);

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
            // With no entity, statusCode stays -1, so the 200 check below fails and the task
            // returns false.
            if (resEntity != null) {

                statusCode = response.getStatusLine().getStatusCode();

                InputStream is = resEntity.getContent();
                strResponse = MyCommunityUtils.convertStreamToString(is);
                Log.d("CallAsync", strResponse);
                is.close();
            }

            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(strResponse);
                    // optInt yields 0 when "success" is missing or not numeric, so {} or
                    // {"success":"yes"} both count as failure. Only 1 returns true.
                    int success = json.optInt("success");
                    Log.d("CallAsync", "Success = "+success);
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
        // A failed dismiss, for example after the hosting screen has gone, is only printed, so the
        // listener below is still told the result.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (this.confPlaceCallResultListener != null) {
            this.confPlaceCallResultListener.onConfCallResult(result);
        }
    }

    public interface ConfPlaceCallResultListener {
        void onConfCallResult(boolean result);
    }
}
