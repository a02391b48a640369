/*
 * Saves a user's video call and call forwarding settings to the server in the background. The
 * constructor stores the values and shows a loader dialog. doInBackground posts them as one JSON
 * document inside a form field and, on HTTP 200, caches that same JSON in shared preferences.
 * onPostExecute shows a success or error toast and dismisses the dialog. The status code reaches
 * the toast through the rCode field.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

public class PostVideoSettings extends AsyncTask<Void, Void, Boolean> {

    public interface OnPostVideoSettingsCompletedListner {
        void onPostVideoSettingsCompleted(boolean bSuccess);
    }


    private ProgressDialog mDialog;
    private OnPostVideoSettingsCompletedListner mListner;
    private Context mContext;
    private HttpEntity mEntity;
    private String mUserId;
    /**
     * Flags and numbers are kept as strings and sent unchanged, so "true" or "false" arrive as
     * JSON strings rather than JSON booleans.
     */
    private String mIsAcceptVideoCall, mIsHomePhoneEnabled, mHomePhone, mIsCellphoneEnabled, mCellPhone,  mEmergencyNumber, mIsEmergencyEnabled;
    /**
     * Last HTTP status, or -1 when no response with a body was received; the failure toast shows
     * it.
     */
    private int rCode = -1;

    public PostVideoSettings(Context context, String userId, String acceptVideoCall, String homeEnabled, String homePhone, String cellEnabled, String cell, String emerghencyEnabled, String emergencyNumber) {
        mUserId = userId;
        mContext = context;
        mIsAcceptVideoCall = acceptVideoCall;
        mIsHomePhoneEnabled = homeEnabled;
        mHomePhone = homePhone;
        mIsCellphoneEnabled = cellEnabled;
        mCellPhone = cell;
        mIsEmergencyEnabled = emerghencyEnabled;
        mEmergencyNumber = emergencyNumber;

        // ProgressDialog.show needs the UI thread, so the task must be constructed there; the
        // loader layout then replaces the dialog's default content.
        mDialog = ProgressDialog.show(mContext, null, null);
        mDialog.setContentView(R.layout.loader);
    }

    public void setOnPostVideoSettingsCompletedListner(OnPostVideoSettingsCompletedListner listner) {
        mListner = listner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            rCode = -1;
            // With a user id of 7 this gives BASE_URL + "user/7/settings/video"; a null id is
            // appended as the text null.
            String urlString = Constants.BASE_URL + "user/" + mUserId + "/settings/video";
            URL url = new URL(urlString);
            Log.i("url", url.toString());
            HttpClient httpClient = new DefaultHttpClient();
            // Only the read timeout of 50 s is set; the connection timeout stays at the client
            // default.
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
            HttpPost httppost = new HttpPost(url.toURI());
            httppost.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));

            // The staff and patient flags are always sent as "true"; only AcceptVideoCalls follows
            // the caller's value. Passing null to put removes the key, so a null argument is left
            // out of the JSON.
            JSONObject settingsJSON = new JSONObject();
            settingsJSON.put("AcceptVideoCalls", mIsAcceptVideoCall);
            settingsJSON.put("AcceptVideoCallsStaff", "true");
            settingsJSON.put("AcceptVideoCallsPatient", "true");

            JSONObject homePhoneJSON = new JSONObject();
            homePhoneJSON.put("Description", "Home Phone");
            homePhoneJSON.put("Number", mHomePhone);
            homePhoneJSON.put("Active", mIsHomePhoneEnabled);

            JSONObject cellPhoneJSON = new JSONObject();
            cellPhoneJSON.put("Description", "Cell Phone");
            cellPhoneJSON.put("Number", mCellPhone);
            cellPhoneJSON.put("Active", mIsCellphoneEnabled);

            JSONObject emergencyPhoneJSON = new JSONObject();
            emergencyPhoneJSON.put("Description", "Emergency Phone");
            emergencyPhoneJSON.put("Number", mEmergencyNumber);
            emergencyPhoneJSON.put("Active", mIsEmergencyEnabled);

            // The forwarding entries always go in the order home, cell, emergency.
            JSONArray array = new JSONArray();
            array.put(homePhoneJSON);
            array.put(cellPhoneJSON);
            array.put(emergencyPhoneJSON);
            settingsJSON.put("ForwardNumbers", array);

            List<NameValuePair> paramsPair = new ArrayList<NameValuePair>();
            // The whole settings JSON travels as the value of a single form field named settings;
            // without a charset argument the form entity encodes it as ISO-8859-1.
            paramsPair.add(new BasicNameValuePair("settings", settingsJSON.toString()));
            httppost.setEntity(new UrlEncodedFormEntity(paramsPair));

            // Execute HTTP Post Request
            HttpResponse httpResponse = httpClient.execute(httppost);
            mEntity = httpResponse.getEntity();

            // With no entity, rCode stays -1 and the task reports failure. The body is read fully
            // and thrown away; only the status code decides the result.
            if (mEntity != null) {
                rCode = httpResponse.getStatusLine().getStatusCode();
                InputStream is = mEntity.getContent();
                MyCommunityUtils.convertStreamToString(is);
                is.close();
                // The JSON that was sent is cached under the key videosettings, and only after a
                // 200.
                if(rCode == 200) {
                    MyCommunityUtils.saveToSharedPref(mContext, "videosettings", settingsJSON.toString());
                    return true;
                }
            }
        } catch (MalformedURLException e) {
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every caught exception and every non-200 status ends here; for example, a 500 reply
        // returns false with rCode 500.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.live_help_settings_saved), Toast.LENGTH_SHORT).show();
        }else {
            // rCode is concatenated directly, so a request that got no response shows "Error-1"
            // and a 404 shows "Error404".
            Toast.makeText(mContext, "Call forwarding settings not saved. Error" + rCode, Toast.LENGTH_SHORT).show();
        }
        // Dismissal is guarded because it can throw once the dialog's window has gone.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
