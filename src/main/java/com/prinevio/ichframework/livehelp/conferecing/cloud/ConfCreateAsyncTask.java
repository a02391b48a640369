/*
 * Requests the conferencing service's "ConfCreate" resource with a GET on a background thread
 * while a loader dialog covers the screen, then hands the raw reply text to
 * ConfCreateResultListener. doInBackground gets its client from getVerifiedDefaultHttpClient,
 * which picks the client by URL scheme. It sets connect and read timeouts and returns the body as
 * a string. Unlike the Boolean tasks in this package, nothing is judged here. The listener
 * receives the body whatever the status code, an error text when an exception is thrown, or null
 * when the reply has no entity.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;

public class ConfCreateAsyncTask extends AsyncTask<Void, Void, String> {
    Context mContext;
    private ProgressDialog dialog;
    private ConfCreateResultListener confCreateResultListener = null;
    private String params = null;

    public ConfCreateAsyncTask(Context context,
                               ConfCreateResultListener confCreateResultListener) {
        mContext = context;
        this.confCreateResultListener = confCreateResultListener;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Title and message are null because the loader layout replaces the dialog's content. The
        // context must be able to host a dialog.
        dialog = ProgressDialog.show(mContext, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Void... params) {
        String strResponse = null;
        try {


            String strUrl = MyCommunityUtils.getFromSharedPref(mContext,"ConferencingAPI")
                    + "ConfCreate";

            URL url = new URL(strUrl);
            LogUtils.LOGI("url", url.toURI().toString());

            DefaultHttpClient client = getVerifiedDefaultHttpClient(strUrl);
            // Both values are milliseconds: 50 seconds to connect and 50 seconds of read silence
            // before a timeout exception, which the catch below turns into the error string.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            HttpGet getRequest = new HttpGet(url.toURI());
            getRequest.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            getRequest.addHeader("Content-Type", " application/json");
            getRequest.addHeader("environment", Constants.ENVIRONMENT);

            HttpResponse response = client.execute(getRequest);     //Execute get request

            HttpEntity resEntity = response.getEntity();            //Get the URL response

            int statusCode = -1;
            // Without an entity, strResponse stays null and that null is what the listener
            // receives.
            if (resEntity != null) {
                statusCode = response.getStatusLine().getStatusCode();
                InputStream is = resEntity.getContent();
                strResponse = MyCommunityUtils.convertStreamToString(is);

                LogUtils.LOGI("strResponse", strResponse);

                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener gets this text in place of a reply, so it must tell the two apart
            // itself. If the exception has no message, string concatenation appends "null".
            strResponse = "Error occured while getting confbridgeUser.\n" + e.getMessage();
        }
        return strResponse;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A dismiss failure is only printed, so the listener call below always runs.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.confCreateResultListener != null) {
            this.confCreateResultListener.onConfCreateResult(result);
        }
    }

    /**
     * Returns a plain client for http urls; for https urls the client gets
     * its own scheme registry with an SSL socket factory on port 443.
     *
     * @param strUrl
     * @return
     */
    public static DefaultHttpClient getVerifiedDefaultHttpClient(String strUrl) {
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        DefaultHttpClient client = new DefaultHttpClient();

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory;
        // The prefix test is case sensitive. Only URLs starting with lower-case "https" take this
        // branch; every other URL gets a plain default client.
        if (strUrl.startsWith("https")) {
            socketFactory = SSLSocketFactory.getSocketFactory();

            socketFactory.setHostnameVerifier(hostnameVerifier);
            // This registry holds only the https scheme on port 443, so the client built from it
            // is meant for the https URL it was created for.
            registry.register(new Scheme("https",
                    socketFactory, 443));
            // SingleClientConnManager manages a single connection, so a client from this branch
            // handles one request at a time.
            SingleClientConnManager mgr = new SingleClientConnManager(
                    client.getParams(), registry);
            return new DefaultHttpClient(mgr, client.getParams());
        } else {
            return new DefaultHttpClient();
        }


    }

    public interface ConfCreateResultListener {
        void onConfCreateResult(String result);
    }
}
