/*
 * Sends a PUT carrying a message id and a like value and returns the updated message to an
 * OnMessageLike listener. doInBackground puts param[0] and param[1] into the "id" and "like"
 * headers of a request to BASE_URL + "v2/community/meta". It reads "success" and "message" and
 * parses "message" as an object into a new CommunityMessage held in cm. onPostExecute passes
 * success, message and cm to the listener and then dismisses the dialog.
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
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMessagesTask extends AsyncTask<String, Void, HashMap<String,String>> {


    /**
     * Called in onPostExecute without a null check, so it must be set before the task finishes.
     */
    private OnMessageLike onApiCompleteListener;

    /**
     * Never assigned, so doInBackground always returns null; results travel through success,
     * message and cm.
     */
    private HashMap<String, String> result = null;
    private String success = null, message = null;
    /**
     * Stays null unless a 200 response arrives with a parseable "message" object. It is created
     * before the fields are copied, so a failure while copying leaves it partly filled.
     */
    private CommunityMessage cm;
    private Context context;
    private ProgressDialog dialog;

    public LikeMessagesTask(Context context) {
        this.context = context;
        // Created here and dismissed in onPostExecute.
        dialog = new ProgressDialog(context);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnMessageLike onApiCompleteListener) {
        this.onApiCompleteListener = onApiCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... param) {
        HttpEntity resp_entity = null;

        try {
            String myurl = Constants.BASE_URL +
                    "v2/community/meta";
            URL url = new URL(myurl);
            LogUtils.LOGI("url", url.toURI().toString());

            // The client comes from WebServiceV2 rather than a new DefaultHttpClient; the timeouts
            // below are set on it before use.
            HttpClient client = WebServiceV2.getVerifiedDefaultHttpClient();

            // 50 000 ms for both connecting and reading.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
            HttpPut put = new HttpPut(url.toURI());
            // All request data travels in headers and the PUT has no body; setHeader replaces any
            // earlier header with the same name.
            put.setHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // param must hold at least two values; both are sent as text exactly as given.
            put.setHeader("id",param[0]);
            put.setHeader("like", param[1]);

            // Stays -1 when execute throws or the response has no entity, so success, message and
            // cm remain null.
            int statusCode = -1;
            HttpResponse response = null;
            String respStr = null;
            try {
                response = client.execute(put);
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
                        JSONObject json = new JSONObject(respStr);
                        JSONObject data = null;

                        if (!json.isNull("success")) {
                            success = json.getString("success");
                        }
                        if (!json.isNull("message")) {
                            message = json.getString("message");
                        }

                        // "message" carries the updated message as JSON text. A missing key leaves
                        // message null, so this parse fails before cm is created and the exception
                        // is caught.
                        data=new JSONObject(message);
                        // Absent or null keys leave a property unset, except UserName and Message,
                        // which get the literal text "null".
                        cm = new CommunityMessage();

                        if (!data.isNull("UserId")) {
                            cm.setUserId(data.getString("UserId"));
                        }

                        if (!data.isNull("UserImageURL")) {
                            cm.setUserImageURL(data.getString("UserImageURL"));
                        }

                        if (!data.isNull("UserName")) {
                            cm.setUserName(data.getString("UserName"));
                        } else {
                            cm.setUserName("null");
                        }

                        if (!data.isNull("Message")) {
                            cm.setMessage(data.getString("Message"));
                        } else {
                            cm.setMessage("null");
                        }

                        if (!data.isNull("Type")) {
                            cm.setType(data.getString("Type"));
                        }

                        if (!data.isNull("_id")) {
                            cm.set_id(data.getString("_id"));
                        }

                        if (!data.isNull("__v")) {
                            cm.set__v(data.getString("__v"));
                        }

                        if (!data.isNull("modified")) {
                            cm.setModified(data.getString("modified"));
                        }

                        if (!data.isNull("created")) {
                            cm.setCreated(data.getString("created"));
                        }

                        if (!data.isNull("iLiked")) {
                            // optBoolean yields false for a value that is neither a boolean nor
                            // the text "true" or "false".
                            cm.setiLiked(data.optBoolean("iLiked"));
                        }

                        if (!data.isNull("NumComments")) {
                            // getInt throws JSONException for a non-numeric value, leaving cm with
                            // only the fields copied so far.
                            cm.setNumComments(data.getInt("NumComments"));
                        }

                        if (!data.isNull("NumLikes")) {
                            cm.setNumLikes(data.getInt("NumLikes"));
                        }

                        if (!data.isNull("id")) {
                            cm.setId(data.getString("id"));
                        }

                        if (!data.isNull("iFollow")) {
                            cm.setiFollow(data.optBoolean("iFollow"));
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
        // Receives the raw "success" and "message" strings and cm; all three are null when the
        // request failed or returned a non-200 status.
        onApiCompleteListener.onApiResults(success,message,cm);
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnMessageLike{
        void onApiResults(String success, String message,CommunityMessage cm);
    }
}
