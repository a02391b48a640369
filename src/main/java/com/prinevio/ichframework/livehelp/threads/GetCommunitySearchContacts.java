/*
 * Searches community contacts by name on a background thread and returns the matches as
 * LiveHelpUser objects. The search text given at construction is URL-encoded into the path after
 * the base URL and sent as a GET with the session token header. A 200 reply is parsed into
 * success, message and one user per element of the "message" array. Empty or null text skips the
 * request and shows a toast instead. onPostExecute passes success, message and the list to the
 * listener, then dismisses the loader dialog the constructor showed.
 */
package com.prinevio.ichframework.livehelp.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.LiveHelpUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommunitySearchContacts extends AsyncTask<Void, Void, Void> {

    private String mMessage;
    private String mResponseString;
    private String mSearchText;
    private String mSuccess;
    /**
     * Recreated at the start of each run, so the listener gets an empty list rather than null when
     * nothing was parsed or no request was made.
     */
    private List<LiveHelpUser> mLiveHelpUserList;

    private Context mContext;
    private OnContactsRecievedListner mOnContactsRecievedListner;

    private ProgressDialog mDialog;

    public GetCommunitySearchContacts(Context context, String mSearchText) {
        this.mContext = context;
        // Shown at construction and dismissed only in onPostExecute, so the task must be created
        // on the UI thread.
        this.mDialog = ProgressDialog.show(mContext, null, null);
        this.mDialog.setContentView(R.layout.loader);
        this.mSearchText = mSearchText;
    }

    @Override
    protected Void doInBackground(Void... params) {

        mMessage = null;
        mLiveHelpUserList = new ArrayList<LiveHelpUser>();
        mResponseString = null;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("" + Constants.BASE_URL);

        // The text is encoded before it joins the path, e.g. "Ann Lee" gives
        // ".../contact/search/community/Ann%20Lee", so spaces and slashes cannot break the URL.
        if (mSearchText != null && mSearchText.length() > 0) {

            stringBuffer.append("contact/search/community");
            stringBuffer.append("/" + Uri.encode(mSearchText));

            URL feedUrl;
            int status = -1;

            try {
                feedUrl = new URL(stringBuffer.toString());
                LogUtils.LOGD("url", feedUrl.toString());
                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
                HttpGet httpGet = new HttpGet(feedUrl.toURI());
                httpGet.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));

                HttpResponse response = null;
                HttpEntity entity;

                response = httpClient.execute(httpGet);
                entity = response.getEntity();

                // Without an entity the status stays -1, which the check below treats like any
                // non-200 reply.
                if (entity != null) {
                    status = response.getStatusLine().getStatusCode();
                    InputStream instream;
                    instream = entity.getContent();
                    mResponseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }

                // Checked after the network call, so a cancel during the request still skips
                // parsing; AsyncTask then calls onCancelled rather than onPostExecute.
                if (isCancelled()) {
                    return null;
                }

                // only a successful, non-empty response is parsed

                if (status != 200 || mResponseString == null) {
                    return null;
                }

                // put response to the list

                JSONObject object = new JSONObject(mResponseString);

                if (!object.isNull("success"))
                    mSuccess = object.getString("success");

                if (!object.isNull("message")) {
                    // The "message" value is kept as text and also read as an array; if it is a
                    // plain string, getJSONArray throws, the JSONException catch logs it, and the
                    // list stays empty while mMessage keeps the server's text.
                    mMessage = object.getString("message");

                    JSONArray msgObj = object.getJSONArray("message");

                    for (int index = 0; index < msgObj.length(); index++) {

                        JSONObject contactObject = msgObj.getJSONObject(index);

                        LiveHelpUser liveHelpUser = new LiveHelpUser();
                        // Each field is copied only when its key is present and not JSON null, so
                        // absent keys leave the LiveHelpUser defaults.
                        if (!contactObject.isNull("id"))
                            liveHelpUser.setId(contactObject.getString("id"));
                        if (!contactObject.isNull("name"))
                            liveHelpUser.setName(contactObject.getString("name"));
                        if (!contactObject.isNull("country"))
                            liveHelpUser.setCountry(contactObject.getString("country"));
                        if (!contactObject.isNull("city"))
                            liveHelpUser.setCity(contactObject.getString("city"));
                        if (!contactObject.isNull("state"))
                            liveHelpUser.setState(contactObject.getString("state"));
                        if (!contactObject.isNull("invited"))
                            liveHelpUser.setInvited(contactObject.getBoolean("invited"));

                        // Users are appended in server order; an exception part way through leaves
                        // the list holding the users parsed so far.
                        mLiveHelpUserList.add(liveHelpUser);

                    }
                }

            } catch (MalformedURLException e) {
                // These two catches neither log nor rethrow; as with the others, the task goes on
                // to onPostExecute with the state reached so far.
                e.getLocalizedMessage();
            } catch (URISyntaxException e) {
                e.getLocalizedMessage();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The toast is shown from onProgressUpdate, on the UI thread.
            publishProgress();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // publishProgress routes here, so the toast is shown on the UI thread; it fires only for
        // empty or null search text.
        Toast.makeText(mContext, "Please name in search box", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Called without a null check, so setOnContactsRecievedListner must be called before the
        // task completes; for empty text it receives null success, null message and an empty list.
        mOnContactsRecievedListner.onContactsRecieved(mSuccess, mMessage, mLiveHelpUserList);
        try {
            if (mDialog != null)
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnContactsRecievedListner(OnContactsRecievedListner mOnContactsRecievedListner) {
        this.mOnContactsRecievedListner = mOnContactsRecievedListner;
    }

    public interface OnContactsRecievedListner {

        public void onContactsRecieved(String success, String message, List<LiveHelpUser> liveHelpUserList);

    }

}
