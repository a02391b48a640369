/*
 * Posts a caller-supplied JSON body to the "kick?" endpoint on a background thread and reports a
 * Boolean to KickParticipantResultListener. No dialog is shown before the request. The result is
 * true for HTTP 200 alone; the reply body is only logged. onPostExecute forwards the result and
 * onCancelled forwards false. AsyncTask runs only one of those two, so each run yields one
 * callback.
 */
package com.prinevio.ichframework.livehelp.conferecing.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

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

public class KickParticipantAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog dialog;
    private Context mContext = null;
    /**
     * Receives one onResult call per run, from either onPostExecute or onCancelled. null disables
     * notification.
     */
    private KickParticipantResultListener kickParticipantResultListener = null;
    String jsonParam = "";

    public KickParticipantAsyncTask(Context context, String params,
                                    KickParticipantResultListener kickParticipantResultListener) {
        mContext = context;
        this.kickParticipantResultListener = kickParticipantResultListener;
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

            // The base URL is read from shared preferences under "ConferencingAPI", with "kick?"
            // appended as is.
            String strUrl = MyCommunityUtils.getFromSharedPref(mContext, "ConferencingAPI")
                    + "kick?";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            // The literal is a backslash and a double quote, and every such pair is dropped, so
            // {"k":"a\"b"} becomes {"k":"ab"}.
            jsonParam = jsonParam.replace("\\\"", "");

            LogUtils.LOGI("KickParticipantAsyncTask", "params: "+ jsonParam);

            HttpClient client = new DefaultHttpClient();

            HttpPost post = new HttpPost(strUrl);
            post.setEntity(new StringEntity(jsonParam, "UTF-8"));
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Accept-Encoding", "application/json");
            post.setHeader("Accept-Language", "en-US");
            post.setHeader("Cache-Control", "no-cache");
            post.setHeader("Cache-Control", "no-cache");
            post.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            post.addHeader("environment", Constants.ENVIRONMENT);

            HttpResponse response = client.execute(post);           //Execute post request

            HttpEntity resEntity = response.getEntity();            //Get the URL response

            int statusCode = -1;
            // Without an entity, statusCode keeps -1 and the method ends with false.
            if (resEntity != null) {

                statusCode = response.getStatusLine().getStatusCode();

                InputStream is = resEntity.getContent();
                // The body is consumed only for logging and never inspected.
                LogUtils.LOGI("KickParticipantAsyncTask", "response: "+MyCommunityUtils.convertStreamToString(is));
                is.close();
            }
            LogUtils.LOGI("KickParticipantAsyncTask", "StatusCode: "+statusCode);
            // Any 200 is success, whatever the body says.
            if (statusCode == 200) {
                return true;
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the method returns false.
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
        // A dismiss failure is only printed, so the listener below is still notified.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (this.kickParticipantResultListener != null) {
            this.kickParticipantResultListener.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (this.kickParticipantResultListener != null) {
            this.kickParticipantResultListener.onResult(false);
        }
    }

    public interface KickParticipantResultListener {
        void onResult(boolean result);
    }
}
