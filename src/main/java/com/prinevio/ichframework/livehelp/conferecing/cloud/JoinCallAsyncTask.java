/*
 * Posts a caller-supplied JSON body to the "join?" endpoint on a background thread while a loader
 * dialog is shown. doInBackground returns true only for HTTP 200 with a JSON "success" of 1. The
 * class holds no listener, and onPostExecute only dismisses the dialog, so that Boolean goes no
 * further than the task itself and the log.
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

public class JoinCallAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog dialog;
    private Context mContext = null;
    /**
     * JSON body from the caller. doInBackground replaces it with its cleaned form before sending.
     */
    String jsonParam = "";

    public JoinCallAsyncTask(Context context, String params) {
        mContext = context;
        jsonParam = params;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread; the loader layout replaces the empty title and message. The
        // context must be able to host a dialog, such as an Activity.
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
                    + "join?";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            // Strips every backslash-plus-quote pair, so {"k":"a\"b"} is posted as {"k":"ab"}.
            jsonParam = jsonParam.replace("\\\"","");

            LogUtils.LOGI("JoinCallAsyncTask", jsonParam);

            HttpClient client = new DefaultHttpClient();

            post = new HttpPost(strUrl);
            post.setEntity(new StringEntity(jsonParam, "UTF-8"));
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Accept-Encoding", "application/json");
            post.setHeader("Accept-Language", "en-US");
            post.setHeader("Cache-Control", "no-cache");
            post.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            post.addHeader("environment", Constants.ENVIRONMENT);

            HttpResponse response = client.execute(post);           //Execute post request

            HttpEntity resEntity = response.getEntity();            //Get the URL response

            String strResponse = null;
            int statusCode = -1;
            // If there is no entity, statusCode stays -1 and the 200 branch below is skipped.
            if (resEntity != null) {

                statusCode = response.getStatusLine().getStatusCode();

                InputStream is = resEntity.getContent();
                strResponse = MyCommunityUtils.convertStreamToString(is);
                Log.d("JoinCallAsyncTask", strResponse);
                is.close();
            }

            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(strResponse);
                    // optInt gives 0 for a missing or non-numeric "success", so only an explicit 1
                    // returns true.
                    int success = json.optInt("success");
                    Log.d("JoinCallAsyncTask", "Success = "+success);
                    if(success==1){
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // Network and parsing failures are only printed and fall through to false.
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
        // A failed dismiss, for example once the screen has closed, is only printed.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
