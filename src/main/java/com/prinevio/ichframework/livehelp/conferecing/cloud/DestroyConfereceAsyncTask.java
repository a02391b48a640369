/*
 * Posts a caller-supplied JSON body to the "destroy?" endpoint on a background thread and reports
 * a Boolean to DestroyConfereceResultListener. No dialog is shown before the request. Success here
 * means HTTP 200 alone; the reply body is read only to log it. onPostExecute forwards the result
 * and onCancelled forwards false. AsyncTask calls only one of those two, so each run produces one
 * callback.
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

public class DestroyConfereceAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog dialog;
    private Context mContext = null;
    /**
     * Despite its name, this field holds the destroy listener passed to the constructor. Both
     * callbacks check it for null.
     */
    private DestroyConfereceResultListener confPlaceCallResultListener = null;
    String jsonParam = "";

    public DestroyConfereceAsyncTask(Context context, String params,
                                     DestroyConfereceResultListener confPlaceCallResultListener) {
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
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            // The base URL comes from shared preferences under "ConferencingAPI", with "destroy?"
            // appended unchanged.
            String strUrl = MyCommunityUtils.getFromSharedPref(mContext, "ConferencingAPI")
                    + "destroy?";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            // Every backslash-plus-quote pair is removed before sending, so {"k":"a\"b"} becomes
            // {"k":"ab"}.
            jsonParam = jsonParam.replace("\\\"", "");

            LogUtils.LOGI("DestroyConfereceAsync", "params: "+jsonParam);

            HttpClient client = new DefaultHttpClient();

            HttpPost post = new HttpPost(strUrl);
            post.setEntity(new StringEntity(jsonParam, "UTF-8"));
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Accept-Encoding", "application/json");
            post.setHeader("Accept-Language", "en-US");
            post.setHeader("Cache-Control", "no-cache");
            post.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            post.addHeader("environment", Constants.ENVIRONMENT);

            HttpResponse response = client.execute(post);           //Execute post request

            HttpEntity resEntity = response.getEntity();            //Get the URL response

            int statusCode = -1;
            // With no entity, statusCode stays -1 and the method returns false.
            if (resEntity != null) {

                statusCode = response.getStatusLine().getStatusCode();

                InputStream is = resEntity.getContent();
                // The body is read and logged only, so its content never affects the result.
                Log.d("DestroyConfereceAsync", "response: "+ MyCommunityUtils.convertStreamToString(is));
                is.close();
            }
            LogUtils.LOGI("DestroyConfereceAsync", "StatusCode: " + statusCode);
            // Any 200 counts as success, even when the body reports an error.
            if (statusCode == 200) {
                return true;
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the method falls through to false.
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
            this.confPlaceCallResultListener.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (this.confPlaceCallResultListener != null) {
            this.confPlaceCallResultListener.onResult(false);
        }
    }

    public interface DestroyConfereceResultListener {
        void onResult(boolean result);
    }
}
