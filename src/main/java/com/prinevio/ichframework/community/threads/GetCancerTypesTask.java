/*
 * Sends a GET with the stored session token to the cancer-type lookup endpoint and parses the
 * reply into mCancerTypeList. The constructor and setters run first, then execute. doInBackground
 * fills the list and returns the raw body. onPostExecute uses that return value only as a go/no-go
 * flag before handing the list over.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the cancer type names from the lookup endpoint on a background thread; the result string
 * is the response on success and null otherwise, and callers get the list only through the
 * completion listener, which onPostExecute calls on the UI thread.
 */
public class GetCancerTypesTask extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private String mSuccess = null;
    private OnTaskStartedListner mOnTaskStartedListner;
    private OnTaskCompletedListner mOnTaskCompletedListner;
    /**
     * Filled only in doInBackground. AsyncTask runs onPostExecute after doInBackground has
     * finished, so the list is complete when it is handed to the listener.
     */
    private List<String> mCancerTypeList;
    private boolean showProgressDialogFlag;

    public GetCancerTypesTask(Context context) {
        mContext = context;
        mCancerTypeList = new ArrayList<>();
    }

    public void setOnTaskStartedListner(OnTaskStartedListner onTaskStartedListner) {
        mOnTaskStartedListner = onTaskStartedListner;
    }

    /**
     * Must be set before execute: onPostExecute calls the listener without a null check.
     */
    public void setOnTaskCompletedListner(OnTaskCompletedListner onTaskCompletedListner) {
        mOnTaskCompletedListner = onTaskCompletedListner;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String urlstr = Constants.BASE_URL + "lookup/CancerTypes";

            URL url = new URL(urlstr);
            LogUtils.LOGI("url", url.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            // Both limits are 50000 ms, that is 50 seconds to connect and 50 seconds waiting for
            // socket data. A timeout throws into the catch below, and the task then yields null.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000); // Timeout Limit

            HttpGet httpget = new HttpGet(url.toURI());
            // The header name comes from the sessionToken_tag string resource, and its value is
            // the token UserPreference holds for this context.
            httpget.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
            HttpResponse httpResponse = httpClient.execute(httpget);

            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                int respcode = httpResponse.getStatusLine().getStatusCode();

                InputStream is = httpEntity.getContent();
                String resp = MyCommunityUtils.convertStreamToString(is);
                is.close();
                // A body with any status other than 200 falls through to return null, so the
                // listener is not called.
                if (respcode == 200 && resp != null) {
                    JSONObject jsonObject = new JSONObject(resp);
                    if (!jsonObject.isNull("success")) {
                        mSuccess = jsonObject.getString("success");
                    }

                    // The list is filled whether or not success is "1". Each entry of message is
                    // itself an array whose first element is the name, so [["A","x"],["B","y"]]
                    // yields ["A","B"]. A parse error midway jumps to the catch and returns null,
                    // and the partly filled list is never delivered.
                    if (!jsonObject.isNull("message")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        for(int i=0; i < jsonArray.length(); i++) {
                            JSONArray objArray = jsonArray.getJSONArray(i);
                            mCancerTypeList.add(objArray.getString(0));
                        }
                    }
                    // onPostExecute hands the list to the completion listener on the UI thread.
                    return resp;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("error", "" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            mOnTaskCompletedListner.onTaskCompleted(mCancerTypeList);
        }
    }

    public interface OnTaskStartedListner {
        void onTastStarted();
    }

    public interface OnTaskCompletedListner {
        void onTaskCompleted(List<String> cancerTypeList);
    }
}
