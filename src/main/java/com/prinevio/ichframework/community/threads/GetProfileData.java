/*
 * Loads a community profile in the background and hands it to a listener on the UI thread.
 * doInBackground first fetches the message list for the path segment param[0] into cmList. When
 * param[1] is "1", it then calls getProfileData, whose second request fills profile. Both requests
 * write the shared success and message fields, which onPostExecute reads instead of the returned
 * map and passes, with profile and cmList, to OnProfileDataLoad under the SUCCESS code. An
 * optional loader dialog is shown from the constructor and hidden in onPostExecute or onCancelled.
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
import com.prinevio.ichframework.model.CommunityProfile;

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

public class GetProfileData extends
AsyncTask<String, Integer, HashMap<String,String>> {


    /**
     * Called from onProgressUpdate and onPostExecute without a null check, so setOnApiListener
     * must run before the task publishes progress or finishes.
     */
    private OnProfileDataLoad onProfileDataLoad;

    /**
     * Never assigned in this class, so every return of doInBackground and getProfileData hands
     * back null; results reach the listener through the fields below instead.
     */
    private HashMap<String, String> result = null;
    /**
     * Filled from the JSON responses. getProfileData runs after the message request, so when
     * param[1] is "1" its "success" value replaces the first one. message is set only by
     * getProfileData, so it stays null when param[1] is not "1".
     */
    private String success = null, message = null;
    /**
     * Created only in getProfileData, so it reaches the listener as null when param[1] is not "1"
     * or when the message request returns early.
     */
    private CommunityProfile profile = null;
    /**
     * Rebuilt as an empty list at the start of each doInBackground run; JSON items are appended in
     * array order.
     */
    private List<CommunityMessage> cmList;
    private Context context;
    private ProgressDialog dialog;
    /**
     * When false, no dialog is created and both dismiss paths skip it.
     */
    private boolean isDialogRequired = true;

    /**
     * Status codes passed as the first argument of onApiResults: SUCCESS from onPostExecute,
     * CANCELLED from onProgressUpdate.
     */
    private static final int SUCCESS = 4;
    private static final int CANCELLED = 3;


    /**
     * With isDialogRequired the loader dialog is shown right here, before execute(), so it stays
     * up from construction until onPostExecute or onCancelled dismisses it.
     */
    public GetProfileData(Context context,boolean isDialogRequired) {
        this.context = context;
        this.isDialogRequired = isDialogRequired;
        if(isDialogRequired) {
            dialog = ProgressDialog.show(context, null, null);
            dialog.setContentView(R.layout.loader);
        }
    }

    public void setOnApiListener(OnProfileDataLoad onProfileDataLoad) {
        this.onProfileDataLoad = onProfileDataLoad;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * param must hold at least two values: param[0] is appended to the URL and param[1] chooses
     * whether the profile request follows. param[1] is read outside every try block, so a missing
     * entry throws out of this method.
     */
    @Override
    protected HashMap<String, String> doInBackground(String... param) {
        cmList = new ArrayList<>();
        HttpEntity resp_entity = null;

        try {
            // The URL is BASE_URL + "community/profile/" + param[0], with param[0] appended as
            // given and not encoded.
            StringBuilder myurl = new StringBuilder();
            myurl.append(Constants.BASE_URL)
                    .append("community/profile/")
                    .append(param[0]);
            URL url = new URL(myurl.toString());
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // 50 * 1000 = 50 000 ms, used both for connecting and for waiting on reads.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50 * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50 * 1000);
            HttpGet get = new HttpGet(url.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // Stays -1 when execute throws or the response has no entity, which sends control to
            // the non-200 branch with respStr still null.
            int statusCode = -1;
            HttpResponse response = null;
            String respStr = null;
            try {
                // A failure here is only logged; execution carries on to the cancel check with
                // statusCode -1.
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

            // A cancelled task reports CANCELLED through onProgressUpdate and returns null;
            // onPostExecute is not called for a cancelled AsyncTask, so this is the only listener
            // callback in that case.
            if(isCancelled()){
                publishProgress(CANCELLED);
                return null;
            }

            // Only a 200 response with a body is parsed; any other outcome leaves cmList empty and
            // success unchanged.
            if (statusCode == 200) {
                if (respStr != null) {
                    try {

                        LogUtils.LOGI("login response", ""+respStr);

                        JSONObject json = new JSONObject(respStr);

                        if (!json.isNull("success")) {
                            success = json.getString("success");
                        }
                        // the user's messages come as an array in "message"
                        if (!json.isNull("message")) {
                            // getString also accepts an array value and returns its JSON text, so
                            // the server may send either a real array or a string holding one.
                            String temp = json.getString("message");
                            JSONArray jsonArray = new JSONArray(temp);
                            CommunityMessage cm = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                // A fresh object for each element keeps the list entries distinct.
                                // Keys that are absent or null leave that property unset, except
                                // UserName and Message, which get the literal text "null".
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

                                if (!data.isNull("NumLikes")) {
                                    // getInt throws JSONException for a non-numeric value, which
                                    // ends parsing with the items added so far kept in cmList.
                                    cm.setNumLikes(data.getInt("NumLikes"));
                                }

                                if (!data.isNull("id")) {
                                    cm.setId(data.getString("id"));
                                }

                                if (!data.isNull("iLiked")) {
                                    // optBoolean yields false for any value that is neither a
                                    // boolean nor the text "true" or "false".
                                    cm.setiLiked(data.optBoolean("iLiked"));
                                }

                                if (!data.isNull("iFollow")) {
                                    cm.setiFollow(data.optBoolean("iFollow"));
                                }

                                if (!data.isNull("NumComments")) {
                                    cm.setNumComments(data.getInt("NumComments"));
                                }

                                cmList.add(cm);
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        // Returning here skips getProfileData even when param[1] is "1", so the
                        // listener gets the partial cmList with a null profile.
                        return result;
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

        // Only the exact text "1" triggers the second request: "1" fetches the profile, while "0"
        // or "true" return at once.
        if (param[1].equals("1")) {
            return getProfileData();
        } else {
            return result;
        }

    }

    /**
     * Runs on the background thread right after the message request. It requests BASE_URL +
     * "community/profile" with no trailing segment, copies the response into profile and returns
     * the null result.
     */
    private HashMap<String,String> getProfileData() {

        // Created before the request, so once this method runs the listener receives a non-null
        // CommunityProfile even if the request fails.
        profile = new CommunityProfile();

        HttpEntity resp_entity = null;

        try {
            StringBuilder myurl = new StringBuilder();
            myurl.append(Constants.BASE_URL)
                    .append("community/profile");
            URL url = new URL(myurl.toString());
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // 50 * 200 = 10 000 ms, a fifth of the 50 000 ms used by the message request; only the
            // connect timeout is set on this client.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50 * 200);
            HttpGet get = new HttpGet(url.toURI());
            get.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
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

            // Checked once the network call has returned, so a cancel issued during the call takes
            // effect here; a later check during field copying gives one more exit point.
            if (isCancelled()) {
                publishProgress(CANCELLED);
                return null;
            }

            if (statusCode == 200) {
                if (respStr != null) {
                    try {

                        LogUtils.LOGI("login response", "" + respStr);

                        JSONObject json = new JSONObject(respStr);
                        JSONObject data = null;

                        if (!json.isNull("success")) {
                            success = json.getString("success");
                        }
                        if (!json.isNull("message")) {
                            // Unlike the message request, the raw "message" text is kept in the
                            // field, which the listener later receives, and is then parsed as an
                            // object holding the profile.
                            message = json.getString("message");
                        }
                        // Without a "message" key no setter is called, and the profile keeps its
                        // freshly constructed state.
                        if (message != null) {
                            data = new JSONObject(message);
                            if (!data.isNull("Name")) {
                                profile.setName(data.getString("Name"));
                            } else {
                                // Missing values get placeholders: "Null" for Name and CancerInfo,
                                // "" for ImageURL, and "0" for the two counts, Age and Location.
                                profile.setName("Null");
                            }

                            if (!data.isNull("ImageURL")) {
                                profile.setImageURL(data.getString("ImageURL"));
                            } else {
                                profile.setImageURL("");
                            }

                            if (!data.isNull("CancerInfo")) {
                                profile.setCancerInfo(data.getString("CancerInfo"));
                            } else {
                                profile.setCancerInfo("Null");
                            }

                            // Returning here leaves profile with only Name, ImageURL and
                            // CancerInfo filled.
                            if (isCancelled()) {
                                publishProgress(CANCELLED);
                                return null;
                            }

                            if (!data.isNull("NumFollowing")) {
                                // The counts are kept as strings; a JSON number 12 becomes "12".
                                profile.setNumFollowing(data.getString("NumFollowing"));
                            } else {
                                profile.setNumFollowing("0");
                            }

                            if (!data.isNull("NumFollowers")) {
                                profile.setNumFollowers(data.getString("NumFollowers"));
                            } else {
                                profile.setNumFollowers("0");
                            }

                            if (!data.isNull("Age")) {
                                profile.setAge(data.getString("Age"));
                            } else {
                                profile.setAge("0");
                            }

                            if (!data.isNull("Location")) {
                                profile.setLocation(data.getString("Location"));
                            } else {
                                profile.setLocation("0");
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

    /**
     * Runs on the UI thread with the value given to publishProgress, which in this class is only
     * CANCELLED. It forwards that value with whatever fields are set so far.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onProfileDataLoad.onApiResults(values[0],success,message,profile,cmList);
    }

    /**
     * Reports SUCCESS whenever the task finishes without cancellation, including when a request
     * failed. The listener must tell failure apart by success, message, profile and the size of
     * the list. The listener is called before the dialog is dismissed.
     */
    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        onProfileDataLoad.onApiResults(SUCCESS,success,message,profile,cmList);
        // dismiss can throw if the dialog's window is already gone, so the exception is only
        // logged.
        try {
            if (dialog != null && isDialogRequired) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs instead of onPostExecute for a cancelled task; it only hides the dialog and does not
     * call the listener.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            if (dialog != null && isDialogRequired) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives SUCCESS or CANCELLED, the server's "success" and "message" strings, the parsed
     * profile and the message list; success, message and profile may be null.
     */
    public interface OnProfileDataLoad{
        void onApiResults(Integer resultStatus, String success, String message,
                          CommunityProfile profile, List<CommunityMessage> messages);
    }
}
