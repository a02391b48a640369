package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Purpose: asks an IP look-up page (the URL given to execute) for the device's public address and
 * hands its text to the listener; the listener gets "" when the look-up fails.
 */
public class GetIpAddress extends AsyncTask<String, Void, String> {

    public interface ResponseListener {
        void onResponse(String ipAddress);
    }

    private final ResponseListener listener;

    public GetIpAddress(Context context, ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(Constants.TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(Constants.TIMEOUT_SECONDS * 1000);
            try (InputStream in = connection.getInputStream()) {
                return MyCommunityUtils.convertStreamToString(in).trim();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtils.LOGE("GetIpAddress", "IP look-up failed: " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String ipAddress) {
        if (listener != null) listener.onResponse(ipAddress);
    }
}
