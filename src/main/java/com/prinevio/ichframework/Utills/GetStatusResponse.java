package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prinevio.ichframework.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Purpose: reads a status page's components list (the URL given to execute,
 * {"components":[{"name":..,"status":"operational"}..]}) and shows a green mark on the image view
 * when every component is operational, a red one otherwise or when the page cannot be read.
 */
public class GetStatusResponse extends AsyncTask<String, Void, Boolean> {

    private final ImageView statusView;

    public GetStatusResponse(Context context, ImageView statusView) {
        this.statusView = statusView;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(Constants.TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(Constants.TIMEOUT_SECONDS * 1000);
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = MyCommunityUtils.convertStreamToString(in);
            } finally {
                connection.disconnect();
            }
            JSONArray components = new JSONObject(body).getJSONArray("components");
            for (int i = 0; i < components.length(); i++) {
                if (!"operational".equalsIgnoreCase(components.getJSONObject(i).optString("status"))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.LOGE("GetStatusResponse", "status page not read: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean allOperational) {
        if (statusView != null) {
            statusView.setImageResource(allOperational ? R.drawable.greencircle : R.drawable.redcircle);
        }
    }
}
