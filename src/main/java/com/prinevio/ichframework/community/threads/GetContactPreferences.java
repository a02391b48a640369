/*
 * Fetches the current user's sharing preferences for the id passed as params[0] and turns each
 * nested JSON object in the response into a map of boolean flags. doInBackground builds the URL
 * from the userId in shared preferences, then fills contactPreferencesMap and the last seen _id.
 * onPostExecute passes them, with success and message, to the OnPreferencesRec listener and then
 * dismisses the loader the constructor showed. The constructor must therefore run on the UI
 * thread.
 */
package com.prinevio.ichframework.community.threads;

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
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactPreferences extends AsyncTask<String, Integer, HashMap<String, String>> {

    private OnPreferencesRec onPreferencesRecListener;
    private static final int PROGRESSDIALOG_ID = 0;
    private static final int SERVER_ERROR = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int CANCELLED = 3;
    private static final int SUCCESS = 4;


    private Context context;
    private String success = null;
    private String message = null;
    private HashMap<String, String> result = null;
    private String id;
    /**
     * Keyed by the name of each nested object found in the response elements; each inner map holds
     * that object's non-null flags. A later element with the same key replaces the earlier entry.
     */
    private HashMap<String, HashMap<String, Boolean>> contactPreferencesMap;
    private ProgressDialog dialog;

    public GetContactPreferences(Context context) {
        this.context = context;
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnPreferencesRec onPreferencesRecListener) {
        this.onPreferencesRecListener = onPreferencesRecListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        try {
            contactPreferencesMap = new HashMap<String, HashMap<String, Boolean>>();
            message = null;
            // For userId "u1" and params[0] "p9", the request goes to BASE_URL +
            // "patient/u1/share/p9".
            String urlstr = Constants.BASE_URL + "patient/" + MyCommunityUtils.getFromSharedPref(context, "userId") + "/share/" + params[0];

            URL url = new URL(urlstr);
            LogUtils.LOGI("url", url.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000); // Timeout Limit

            HttpGet httpget = new HttpGet(url.toURI());
            httpget.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            HttpResponse httpResponse;
            HttpEntity httpEntity = null;
            InputStream is = null;
            // Stays -1 when execute throws or no entity is returned, and then nothing is parsed.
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

            // A cancelled task returns before parsing, and onPostExecute is then not invoked by
            // AsyncTask; onCancelled dismisses the dialog instead.
            if (isCancelled()) {
                publishProgress(CANCELLED);
                return null;
            }

            if (respCode == 200 && responseStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseStr);

                    if (!jsonObj.isNull("success")) {
                        success = jsonObj.getString("success");
                    }

                    if (!jsonObj.isNull("message")) {
                        // getString gives the array's JSON text, which the next line parses back.
                        // If message is not an array, JSONException is thrown and the map stays
                        // empty.
                        message = jsonObj.getString("message");

                        JSONArray jsonArray = new JSONArray(message);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.isNull(i)) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (!jsonObject.isNull("_id")) {
                                    // Overwritten by each element that has _id, so with several
                                    // elements the last one's id reaches the listener.
                                    id = jsonObject.getString("_id");
                                }

                                Iterator<?> iterator = jsonObject.keys();

                                while (iterator.hasNext()) {
                                    String keyString = (String) iterator.next();
                                    // Only values that are JSON objects become preference groups;
                                    // _id and any scalar or array values are skipped. For example,
                                    // {"_id":"a","email":{"x":true,"y":null}} gives id "a" and the
                                    // entry email -> {x=true}.
                                    if (jsonObject.get(keyString) instanceof JSONObject) {
                                        JSONObject sharePreference = jsonObject.getJSONObject(keyString);
                                        LogUtils.LOGI("" + keyString, "" + jsonObject.getJSONObject(keyString));

                                        Iterator<?> prefKeyIterator = sharePreference.keys();
                                        HashMap<String, Boolean> prefrencemap = new HashMap<String, Boolean>();

                                        while (prefKeyIterator.hasNext()) {
                                            String key = (String) prefKeyIterator.next();

                                            if (!sharePreference.isNull(key)) {
                                                // getBoolean throws for a value that cannot be read
                                                // as a boolean. That abandons the current group and
                                                // the rest of the parse, while groups already put
                                                // remain.
                                                boolean prefValue = sharePreference.getBoolean(key);
                                                prefrencemap.put(key, prefValue);
                                            }
                                        }

                                        contactPreferencesMap.put(keyString, prefrencemap);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)

    {
        super.onPostExecute(result);

        try{
            // Wrapped so that an exception from the listener is printed and the dialog below is
            // still dismissed. With no listener set, the NullPointerException is caught the same
            // way.
            onPreferencesRecListener.onApiResults(success, message, id, contactPreferencesMap);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
           if(dialog != null) {
                dialog.dismiss();
           }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPreferencesRec {

        /**
         * contactPreefrenceMap is the group map built in doInBackground; id is null when no
         * element carried _id.
         */
        void onApiResults(String success, String message, String id, HashMap<String, HashMap<String, Boolean>> contactPreefrenceMap);
    }
}
