/*
 * Loads a list of community events from the server and delivers them to the UI. onPreExecute tells
 * an OnEventsLoadStartListner that loading has begun. doInBackground sends a GET carrying the
 * session token and parses each element of the reply's "message" array into a CommunityEvent.
 * onPostExecute hands the success string, the message text and the event list to OnEventsLoad.
 * Both listeners are called without null checks, so both setters must be called before execute.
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
import com.prinevio.ichframework.model.CommunityEvent;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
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

public class GetEventsTask extends AsyncTask<String, Void, HashMap<String, String>> {
    private OnEventsLoad mOnApiCompleteListener;
    private OnEventsLoadStartListner mOnEventLoadStartListner;
    /**
     * Never assigned, so doInBackground returns null; results reach onPostExecute through the
     * fields below instead.
     */
    private HashMap<String, String> mResultHashMap = null;
    private String mSuccessString = null;
    /**
     * After a successful parse this holds the JSON text of the whole "message" array, not a
     * human-readable message.
     */
    private String mMessageString = null;
    /**
     * Made anew at the start of each doInBackground, so the listener gets an empty list, not null,
     * when the request or parsing fails.
     */
    private List<CommunityEvent> mEventList;
    private Context mContext;
    /**
     * Not assigned anywhere in this class, so the dismiss step in onPostExecute finds it null and
     * does nothing.
     */
    private ProgressDialog dialog;

    /**
     * Only stores the Context, which is needed later for the session token and for the header name
     * resource.
     */
    public GetEventsTask(Context context) {
        mContext = context;
    }

    public void setOnApiListener(OnEventsLoad onApiCompleteListener) {
        mOnApiCompleteListener = onApiCompleteListener;
    }

    public void setOnEventsLoadStartListner(OnEventsLoadStartListner onEventLoadStartListner) {
        mOnEventLoadStartListner = onEventLoadStartListner;
    }

    public interface OnEventsLoad {
        void onApiResults(String success, String message, List<CommunityEvent> list);
    }

    public interface OnEventsLoadStartListner {
        void eventsLoadStart();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the request starts; without a start listener this throws
        // before doInBackground ever runs.
        mOnEventLoadStartListner.eventsLoadStart();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... url) {
        mEventList = new ArrayList<CommunityEvent>();
        try {
            // url[0] is appended directly after "event/", so execute("abc") requests BASE_URL +
            // "event/abc", and any further arguments are ignored. A value that toURI rejects, such
            // as one with a space, throws URISyntaxException. The outer catch logs it and the list
            // stays empty.
            String requestUrl = Constants.BASE_URL + "event/" + url[0];
            URL communityUrl = new URL(requestUrl);
            LogUtils.LOGI("url", communityUrl.toURI().toString());

            HttpClient httpClient = new DefaultHttpClient();
            // The connect and read timeouts are in milliseconds, 50 seconds each.
            int timeoutConnection = 50000;
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);

            HttpGet httpPost = new HttpGet(communityUrl.toURI());

            String authToken = UserPreference.getSessionToken(mContext);

            // The session token read from UserPreference is sent under the header name stored in
            // the sessionToken_tag string resource.
            httpPost.addHeader(mContext.getString(R.string.sessionToken_tag), authToken);
            HttpResponse response = null;
            String httpResponseString = null;
            int responseCode = -1;
            try {
                response = httpClient.execute(httpPost);
                LogUtils.LOGI("Status", response.getStatusLine().toString());


                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The status is recorded only when a body is present; a reply with no entity,
                    // or a failed execute, keeps -1 and skips parsing.
                    responseCode = response.getStatusLine().getStatusCode();
                    InputStream instream = entity.getContent();
                    httpResponseString = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only an HTTP 200 response with a body is parsed; otherwise mSuccessString and
            // mMessageString stay null and the list stays empty.
            if (responseCode == 200) {
                if (httpResponseString != null) {
                    try {
                        LogUtils.LOGI("login response", "" + httpResponseString);
                        JSONObject mainResonpseJsonObject = new JSONObject(
                                httpResponseString);
                        if (!mainResonpseJsonObject.isNull("success")) {
                            mSuccessString = mainResonpseJsonObject.getString("success");
                        }

                        if (!mainResonpseJsonObject.isNull("message")) {
                            mMessageString = mainResonpseJsonObject.getString("message");
                        }

                        // Checking the string first keeps a missing or null "message" away from
                        // getJSONArray, which would throw. If "message" is present but not an
                        // array, getJSONArray throws and the catch below ends parsing with an
                        // empty list.
                        if (mMessageString != null) {
                            JSONArray jsonArray = mainResonpseJsonObject.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws on a null or non-object element, which
                                // stops the loop; events parsed before it remain in the list.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CommunityEvent communityEvent = new CommunityEvent();

                                if (!jsonObject.isNull("UserId")) {
                                    communityEvent.setUserId(jsonObject.getString("UserId"));

                                }

                                if (!jsonObject.isNull("_id")) {
                                    communityEvent.set_id(jsonObject.getString("_id"));

                                }

                                if (!jsonObject.isNull("__v")) {
                                    communityEvent.set__v(jsonObject.getString("__v"));
                                }


                                if (!jsonObject.isNull("modified")) {
                                    communityEvent.setModified(jsonObject.getString("modified"));
                                }

                                if (!jsonObject.isNull("created")) {
                                    communityEvent.setCreated(jsonObject.getString("created"));
                                }

                                if (!jsonObject.isNull("Status")) {
                                    communityEvent.setStatus(jsonObject.getString("Status"));
                                }

                                if (!jsonObject.isNull("State")) {
                                    communityEvent.setState(jsonObject.getString("State"));
                                }

                                if (!jsonObject.isNull("Address1")) {
                                    communityEvent.setAddress1(jsonObject.getString("Address1"));
                                }

                                if (!jsonObject.isNull("Address2")) {
                                    communityEvent.setAddress2(jsonObject.getString("Address2"));
                                }

                                if (!jsonObject.isNull("City")) {
                                    communityEvent.setCity(jsonObject.getString("City"));
                                }

                                if (!jsonObject.isNull("Zip")) {
                                    communityEvent.setZip(jsonObject.getString("Zip"));
                                }


                                // Loc is read as a string and parsed again. This works whether the
                                // server sends a nested object, whose JSON text getString returns,
                                // or a string that holds JSON. Lng and Lat are kept as strings.
                                if (!jsonObject.isNull("Loc")) {

                                    String loc = jsonObject.getString("Loc");
                                    JSONObject jsonObject1 = new JSONObject(loc);

                                    if (!jsonObject1.isNull("Lng")) {
                                        communityEvent.setLng(jsonObject1.getString("Lng"));
                                    }
                                    if (!jsonObject1.isNull("Lat")) {
                                        communityEvent.setLat(jsonObject1.getString("Lat"));
                                    }
                                }

                                if (!jsonObject.isNull("Venue")) {
                                    communityEvent.setVenue(jsonObject.getString("Venue"));
                                }

                                if (!jsonObject.isNull("Description")) {
                                    communityEvent.setDescription(jsonObject.getString("Description"));
                                }

                                if (!jsonObject.isNull("Title")) {
                                    communityEvent.setTitle(jsonObject.getString("Title"));
                                }

                                if (!jsonObject.isNull("UserImage")) {
                                    communityEvent.setUserImage(jsonObject.getString("UserImage"));
                                }

                                if (!jsonObject.isNull("ImageURL")) {
                                    communityEvent.setImageURL(jsonObject.getString("ImageURL"));
                                }

                                if (!jsonObject.isNull("UserName")) {
                                    communityEvent.setUserName(jsonObject.getString("UserName"));
                                }

                                if (!jsonObject.isNull("id")) {
                                    communityEvent.setId(jsonObject.getString("id"));
                                }

                                if (!jsonObject.isNull("iFollow")) {
                                    boolean val = jsonObject.optBoolean("iFollow");
                                    communityEvent.setiFollow(val);
                                }

                                if (!jsonObject.isNull("iAttend")) {
                                    boolean val = jsonObject.optBoolean("iAttend");
                                    communityEvent.setiAttend(val);
                                }

                                if (!jsonObject.isNull("iLiked")) {
                                    boolean val = jsonObject.optBoolean("iLiked");
                                    communityEvent.setiLiked(val);
                                }

                                if (!jsonObject.isNull("Country")) {
                                    communityEvent.setCountry(jsonObject.getString("Country"));
                                }

                                if (!jsonObject.isNull("ContactEmail")) {
                                    communityEvent.setContactEmail(jsonObject.getString("ContactEmail"));
                                }

                                if (!jsonObject.isNull("ContactName")) {
                                    communityEvent.setContactName(jsonObject.getString("ContactName"));
                                }

                                if (!jsonObject.isNull("ContactPhone")) {
                                    communityEvent.setContactPhone(jsonObject.getString("ContactPhone"));
                                }

                                if (!jsonObject.isNull("EndDate")) {
                                    // Dates are trimmed and blank values are skipped, so "   "
                                    // leaves the end date unset instead of being passed to
                                    // StringToDate.
                                    String val = jsonObject.getString("EndDate").trim();
                                    if (val.length() > 0) {
                                        Date eDate = MyCommunityUtils.StringToDate(val);
                                        communityEvent.setEndDate(eDate);
                                    }
                                }

                                if (!jsonObject.isNull("StartDate")) {
                                    String val = jsonObject.getString("StartDate").trim();
                                    if (val.length() > 0) {
                                        Date eDate = MyCommunityUtils.StringToDate(val);
                                        communityEvent.setStartDate(eDate);
                                    }
                                }

                                if (!jsonObject.isNull("NumAttendees")) {
                                    // getString turns a JSON number into its text, so a count of
                                    // 12 is stored as "12". NumComments below is read with getInt
                                    // instead, which throws on text that is not a number.
                                    communityEvent.setNumAttendees(jsonObject.getString("NumAttendees"));
                                }

                                if (!jsonObject.isNull("NumLikes")) {
                                    communityEvent.setNumLikes(jsonObject.getString("NumLikes"));
                                }

                                if (!jsonObject.isNull("NumComments")) {
                                    communityEvent.setNumComments(jsonObject.getInt
                                            ("NumComments"));
                                }

                                // Every element that reaches this point is added, even if all its
                                // fields were missing, which leaves a CommunityEvent with default
                                // values.
                                mEventList.add(communityEvent);
                            }
                        }


                    } catch (JSONException e) {
                        // The error is only logged; success and message keep whatever was set
                        // before the failure, and events already added are still delivered.
                        e.printStackTrace();

                    }

                }

            } else {
                if (mMessageString != null)
                    mMessageString = "" + response.getStatusLine().getReasonPhrase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResultHashMap;

    }

    @Override
    protected void onPostExecute(final HashMap<String, String> result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground, with the list built there; the listener set
        // through setOnApiListener must exist, as there is no null check.
        mOnApiCompleteListener.onApiResults(mSuccessString, mMessageString, mEventList);
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
