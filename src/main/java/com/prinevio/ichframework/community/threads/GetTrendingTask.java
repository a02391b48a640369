/*
 * Fetches the trending tags for the path segment param[0] and passes them to an OnTrendsLoad
 * listener. doInBackground requests BASE_URL + "community/" + param[0] + "/trending" and reads
 * "success" and "message". It parses "message" as an object whose "Data" array becomes
 * CommunityTrending entries in trendingList. onPostExecute then hands these three fields to the
 * listener; this task shows no dialog and does not handle cancellation.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityTrending;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTrendingTask extends
AsyncTask<String, Void, HashMap<String,String>> {


    /**
     * Called in onPostExecute without a null check, so it must be set before the task finishes.
     */
    private OnTrendsLoad onTrendsLoad;

    /**
     * Never assigned, so doInBackground always returns null; onPostExecute does not use its
     * argument.
     */
    private HashMap<String, String> result = null;
    private String success = null, message = null;
    /**
     * Created at the start of each run, so the listener always receives a list, which is empty or
     * partial when the request or parsing fails.
     */
    private List<CommunityTrending> trendingList;
    private Context context;

    public GetTrendingTask(Context context) {
        this.context = context;
    }

    public void setOnApiListener(OnTrendsLoad onTrendsLoad) {
        this.onTrendsLoad = onTrendsLoad;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... param) {
        trendingList = new ArrayList<>();
        HttpEntity resp_entity = null;

        try {
            StringBuilder myurl = new StringBuilder();
            myurl.append(Constants.BASE_URL)
                    .append("community/")
                    .append(param[0])
                    .append("/trending");
            URL url = new URL(myurl.toString());
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // 50 * 1000 = 50 000 ms for both connecting and reading.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50 * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50 * 1000);
            HttpGet get = new HttpGet(url.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // Stays -1 when execute throws or the response has no entity, so nothing below is
            // parsed.
            int statusCode = -1;
            HttpResponse response = null;
            String respStr = null;
            try {
                response = client.execute(get);
                LogUtils.LOGI("Status", "" + response.getStatusLine().toString());
                resp_entity = response.getEntity();
                if (resp_entity != null) {
                    statusCode = response.getStatusLine().getStatusCode();
                    InputStream instream = resp_entity.getContent();
                    respStr = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (statusCode == 200) {
                if (respStr != null) {
                    try {

                        LogUtils.LOGI("login response", ""+respStr);

                        JSONObject json = new JSONObject(respStr);
                        JSONObject data = null;

                        if (!json.isNull("success")) {
                            success = json.getString("success");
                        }

                        if (!json.isNull("message")) {
                            message = json.getString("message");
                        }

                        // "message" carries the payload as JSON text. When the key is missing, the
                        // field stays null and this parse fails; an exception caught here or by
                        // the outer catch leaves trendingList empty.
                        data=new JSONObject(message);
                        if (!data.isNull("Data")) {
                            String temp = data.getString("Data");
                            JSONArray jsonArray = new JSONArray(temp);
                            CommunityTrending trend = null;

                            for(int i=0; i<jsonArray.length(); i++) {

                                // Null slots in the array are skipped, so trendingList can be
                                // shorter than Data.
                                if (!jsonArray.isNull(i)) {

                                    // data is reused for each element once the outer object has
                                    // been read.
                                    data = jsonArray.getJSONObject(i);
                                    trend = new CommunityTrending();

                                    if (!data.isNull("Tag")) {
                                        trend.setTag(data.getString("Tag"));
                                    } else {
                                        // A missing Tag becomes the text "null"; a missing
                                        // TagCount or Trending leaves that property unset.
                                        trend.setTag("null");
                                    }

                                    if (!data.isNull("TagCount")) {
                                        // getInt throws for a non-numeric TagCount, ending the
                                        // loop with the entries added so far.
                                        trend.setTagCount(data.getInt("TagCount"));
                                    }

                                    if (!data.isNull("Trending")) {
                                        trend.setTrending(data.getString("Trending"));
                                    }

                                    trendingList.add(trend);
                                }
                            }
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            } else {
                if (message != null) {
                    message = "" + response.getStatusLine().getReasonPhrase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // success and message are the raw response strings, both null when the request failed or
        // returned a non-200 status.
        onTrendsLoad.onApiResults(success,message, trendingList);
    }

    public interface OnTrendsLoad{
        void onApiResults(String success, String message, List<CommunityTrending> trends);
    }
}
