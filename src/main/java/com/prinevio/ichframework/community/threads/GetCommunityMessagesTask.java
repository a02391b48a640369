/*
 * Fetches community messages from a caller-supplied URL on a background thread and builds each
 * array element with CommunityMessage.parseCommunityMessage. It then reports the success flag,
 * message text, list and total count to an OnMessageLoad listener. An optional start listener
 * fires in onPreExecute, and an optional loader dialog is shown from the constructor. Both
 * listeners are null-checked, so setting them is optional but must happen before execute.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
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

public class GetCommunityMessagesTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private OnMessageLoad onApiCompleteListener;

    private Context context;
    /**
     * Starts as "0", so a request that fails before any JSON is read reports "0" to the listener.
     */
    private String success = "0";
    private String message = null;
    private HashMap<String, String> result = null;
    private ProgressDialog dialog;
    ArrayList<CommunityMessage> communityMessageList;
    /**
     * Stays 0 unless the response has a totalCount key.
     */
    int totalCount = 0;
    boolean showProgress = false;
    private onMessageLoadStartListner onMessageLoadStartListner;

    public GetCommunityMessagesTask(Context context, boolean showProgress) {
        this.context = context;

        // With showProgress false no dialog exists, and onPostExecute's null check skips the
        // dismiss. With true, the constructor must run on the UI thread.
        if (showProgress) {
            dialog = ProgressDialog.show(context, null, null);
            dialog.setContentView(R.layout.loader);
        }
    }

    public void setOnMessageLoadStartListner(GetCommunityMessagesTask.onMessageLoadStartListner onMessageLoadStartListner) {
        this.onMessageLoadStartListner = onMessageLoadStartListner;
    }

    public void setOnApiListener(OnMessageLoad onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onMessageLoadStartListner != null) {
            onMessageLoadStartListner.onMessageLoadStarted();
        }
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        try {
            communityMessageList = new ArrayList<CommunityMessage>();

            // params[0] is the complete request URL, query included; any further params are not
            // read.
            String urlstr = params[0];//communityMessageUrl
            URL url = new URL(urlstr);
            LogUtils.LOGI("url", url.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000); // Timeout Limit

            HttpGet httpget = new HttpGet(url.toURI());
            httpget.addHeader(context.getString(R.string.session), UserPreference.getSessionToken(context));
            HttpResponse httpResponse = null;
            HttpEntity httpEntity = null;
            InputStream is = null;
            // Remains -1 if the request throws or has no entity, so the 200 check below fails.
            int respCode = -1;

            String responseStr = null;
            try {
                httpResponse = httpClient.execute(httpget);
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
                        JSONObject jsonObj = new JSONObject(responseStr);

                        if (!jsonObj.isNull("success")) {
                            success = jsonObj.getString("success");
                        }

                        if (jsonObj.has("totalCount")) {
                            // optInt yields 0 when totalCount is JSON null or cannot be read as a
                            // number, such as "abc".
                            totalCount = jsonObj.optInt("totalCount");
                        }

                        if (!jsonObj.isNull("message")) {
                            message = jsonObj.getString("message");
                        }

                        // Messages are parsed only when success equals "1" exactly. message then
                        // holds the array's JSON text from getString and is parsed back into a
                        // JSONArray here.
                        if (success != null && success.equals("1")) {
                            JSONArray jsonArray = new JSONArray(message);
                            CommunityMessage communityMessage;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (!jsonArray.isNull(i)) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    communityMessage = CommunityMessage.parseCommunityMessage(jsonObject);
                                    // Null array entries are skipped, so the list can be shorter
                                    // than the array. A JSON error ends the loop, and earlier
                                    // entries are kept.
                                    communityMessageList.add(communityMessage);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (message != null)
                    message = "" + httpResponse.getStatusLine().getReasonPhrase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Called before the dialog is dismissed. communityMessageList is non-null here because
        // doInBackground creates it first.
        if (onApiCompleteListener != null) {
            onApiCompleteListener.onApiResults(success, message, communityMessageList, totalCount);
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnMessageLoad {
        void onApiResults(String success, String message, ArrayList<CommunityMessage> caregiverList, int totalCount);
    }

    public interface onMessageLoadStartListner {
        void onMessageLoadStarted();
    }
}
