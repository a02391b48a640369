/*
 * Prepares an authenticated update for one community comment in the background. The constructor
 * records the comment id and shows a loader dialog. doInBackground creates a fresh
 * CommunityMessage, builds a PUT for community/{id} with the session header and reads its first
 * map argument. onPostExecute dismisses the dialog and passes success, message and that
 * CommunityMessage to the listener if one is set. The background step returns null in every case.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class UpdateCommentTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {

    public interface OnCommunityMessageUpdateListner {
        void onApiResults(String success, String message, CommunityMessage m);
    }

    private OnCommunityMessageUpdateListner onApiCompleteListner;
    private HashMap<String, String> result;
    /**
     * Both are reset to null in the constructor and are passed to the listener as they are.
     */
    private String success, message;
    private ProgressDialog dialog;
    private CommunityMessage communityMessage;
    private Context context;
    private long messageId;

    /**
     * The dialog appears during construction, so build the task on the UI thread. It is dismissed
     * when the task finishes.
     */
    public UpdateCommentTask(Context mContext, long commentId) {
        result = null;
        success = null;
        message = null;

        context = mContext;
        messageId = commentId;

        dialog = ProgressDialog.show(mContext, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnCommunityMessageUpdateListner listner) {
        onApiCompleteListner = listner;
    }

    @Override
    protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
        // It is created before any other work, so the listener gets a non-null object even when
        // the URL step throws and is caught.
        communityMessage = new CommunityMessage();

        // A comment id of 42 gives BASE_URL + "community/42".
        String urlString = Constants.BASE_URL + "community/" + messageId;

        try {
            URL urlLogin = new URL(urlString);
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            HttpPut httpPut = new HttpPut(urlLogin.toURI());
            httpPut.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            // execute must be given at least one map, because params[0] on an empty array throws
            // an exception that the catches below do not handle.
            HashMap<String, String> map = params[0];

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
        super.onPostExecute(stringStringHashMap);
        // The isShowing check skips a dialog that was already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (onApiCompleteListner != null) {
            onApiCompleteListner.onApiResults(success, message, communityMessage);
        }
    }
}
