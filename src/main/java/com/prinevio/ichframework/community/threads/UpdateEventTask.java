/*
 * Sends an edited community event to the server and turns the reply into a CommunityEvent. The
 * constructor stores the event id and shows a loader dialog. doInBackground PUTs the fields from
 * its first map argument as a UTF-8 form to event/{id}. On HTTP 200 with a body, it fills the
 * success, message and event fields from the JSON reply. onPostExecute passes those three fields
 * to the listener and then dismisses the dialog. The fields are written on the background thread
 * and read in onPostExecute, which AsyncTask runs after doInBackground returns. The return value
 * is always null.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEventTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {

    public interface OnEventsPost {
        void onApiResults(String success, String message, CommunityEvent m);
    }

    /**
     * onPostExecute calls this without a null check, so setOnApiListener must be called before the
     * task is executed.
     */
    private OnEventsPost onApiCompleteListener;
    private HashMap<String, String> result;
    /**
     * success and message hold raw strings from the reply and stay null unless a 200 response with
     * a body parses; id is the event id placed in the URL.
     */
    private String success, message, id;
    private ProgressDialog dialog;
    private CommunityEvent event;
    private Context context;

    public UpdateEventTask(Context mContext, String eventId) {
        result = null;
        success = null;
        message = null;

        context = mContext;
        id = eventId;

        // ProgressDialog.show needs the UI thread, so construct the task there; the dialog is
        // dismissed only after the listener has run.
        dialog = ProgressDialog.show(mContext, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnEventsPost listener) {
        onApiCompleteListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
        try {
            // A fresh event is created before any network work, so the listener never receives a
            // null event, even when the request fails.
            event = new CommunityEvent();

            String urlString = Constants.BASE_URL + "event/" + id;

            URL urlLogin = new URL(urlString);
            // toURI throws for an id that does not form a valid URI; the outer catch then ends the
            // task with empty results.
            LogUtils.LOGI("url", urlLogin.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Both the connect and the read timeout are 50 s.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            //create HttpPut
            HttpPut httpPut = new HttpPut(urlLogin.toURI());
            httpPut.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // The fields go as a UTF-8 form body, so line breaks and non-ASCII text arrive as
            // typed; a missing map key gives a field without a value.
            HashMap<String, String> map = params[0];
            List<NameValuePair> fields = new ArrayList<NameValuePair>();
            fields.add(new BasicNameValuePair("title", map.get("title")));
            fields.add(new BasicNameValuePair("description", map.get("description")));
            fields.add(new BasicNameValuePair("venue", map.get("venue")));
            fields.add(new BasicNameValuePair("address1", map.get("address1")));
            fields.add(new BasicNameValuePair("address2", map.get("address2")));
            fields.add(new BasicNameValuePair("city", map.get("city")));
            fields.add(new BasicNameValuePair("state", map.get("state")));
            fields.add(new BasicNameValuePair("zip", map.get("zip")));
            fields.add(new BasicNameValuePair("lat", map.get("lat")));
            fields.add(new BasicNameValuePair("long", map.get("long")));
            fields.add(new BasicNameValuePair("contactName", map.get("contactName")));
            fields.add(new BasicNameValuePair("contactPhone", map.get("contactPhone")));
            fields.add(new BasicNameValuePair("contactEmail", map.get("contactEmail")));
            fields.add(new BasicNameValuePair("startDate", map.get("startDate")));
            fields.add(new BasicNameValuePair("endDate", map.get("endDate")));
            fields.add(new BasicNameValuePair("country", map.get("country")));
            httpPut.setEntity(new UrlEncodedFormEntity(fields, HTTP.UTF_8));

            // These locals start as null and -1, so a failed call falls through to the status
            // check below instead of leaving the method.
            HttpResponse httpResponse = null;
            HttpEntity entity = null;
            String result = null;
            int statusCode = -1;
            // The inner catch absorbs network and stream errors; statusCode then stays -1.
            try {
                httpResponse = client.execute(httpPut);
                LogUtils.LOGI("Status", "" + httpResponse.getStatusLine().toString());
                entity = httpResponse.getEntity();
                if (entity != null) {
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    InputStream content = entity.getContent();
                    result = MyCommunityUtils.convertStreamToString(content);
                    content.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a 200 with a body is parsed. Any other status, or -1 from a failed call or an
            // empty entity, leaves success and message null and the event blank.
            if(statusCode == 200) {
                if(result != null) {
                    try {
                        LogUtils.LOGI("login response", "" + result);
                        JSONObject jsonObject = new JSONObject(result);

                        // isNull is true both for a missing key and for a JSON null, so absent
                        // fields keep the event's defaults.
                        if(!jsonObject.isNull("success")) {
                            success = jsonObject.getString("success");
                        }

                        if(!jsonObject.isNull("message")) {
                            // message keeps the raw text of the nested value. getString returns an
                            // object's JSON text, so parsing works whether the event is nested as
                            // an object or sent as an encoded string:
                            // {"message":{"Title":"Picnic"}} and
                            // {"message":"{\"Title\":\"Picnic\"}"} both give the title Picnic.
                            message = jsonObject.getString("message");
                            jsonObject = new JSONObject(message);
                            // This replaces the blank event from the start of the method. If a
                            // later field throws JSONException, the listener gets this object with
                            // only the fields set so far.
                            event = new CommunityEvent();

                            if(!jsonObject.isNull("UserId")) {
                                event.setUserId(jsonObject.getString("UserId"));
                            }

                            if(!jsonObject.isNull("_id")) {
                                event.set_id(jsonObject.getString("_id"));
                            }

                            if(!jsonObject.isNull("__v")) {
                                event.set__v(jsonObject.getString("__v"));
                            }

                            if(!jsonObject.isNull("modified")) {
                                event.setModified(jsonObject.getString("modified"));
                            }

                            if(!jsonObject.isNull("created")) {
                                event.setCreated(jsonObject.getString("created"));
                            }

                            if(!jsonObject.isNull("Status")) {
                                event.setStatus(jsonObject.getString("Status"));
                            }

                            if(!jsonObject.isNull("State")) {
                                event.setState(jsonObject.getString("State"));
                            }

                            if(!jsonObject.isNull("Address1")) {
                                event.setAddress1(jsonObject.getString("Address1"));
                            }

                            if(!jsonObject.isNull("Address2")) {
                                event.setAddress2(jsonObject.getString("Address2"));
                            }

                            if(!jsonObject.isNull("City")) {
                                event.setCity(jsonObject.getString("City"));
                            }

                            if(!jsonObject.isNull("Zip")) {
                                event.setZip(jsonObject.getString("Zip"));
                            }

                            if(!jsonObject.isNull("Loc")) {
                                String loc = jsonObject.getString("Loc");
                                // Loc is re-parsed the same way as message, so it may be a nested
                                // object or encoded JSON; Lat and Lng are kept as strings.
                                JSONObject locObj = new JSONObject(loc);

                                if(!locObj.isNull("Lng")) {
                                    event.setLng(locObj.getString("Lng"));
                                }

                                if(!locObj.isNull("Lat")) {
                                    event.setLat(locObj.getString("Lat"));
                                }
                            }

                            if(!jsonObject.isNull("Venue")) {
                                event.setVenue(jsonObject.getString("Venue"));
                            }

                            if(!jsonObject.isNull("Description")) {
                                event.setDescription(jsonObject.getString("Description"));
                            }

                            if(!jsonObject.isNull("Title")) {
                                event.setTitle(jsonObject.getString("Title"));
                            }

                            if(!jsonObject.isNull("UserImage")) {
                                event.setUserImage(jsonObject.getString("UserImage"));
                            }

                            if(!jsonObject.isNull("UserName")) {
                                event.setUserName(jsonObject.getString("UserName"));
                            }

                            if(!jsonObject.isNull("ImageURL")) {
                                event.setImageURL(jsonObject.getString("ImageURL"));
                            }

                            if(!jsonObject.isNull("id")) {
                                event.setId(jsonObject.getString("id"));
                            }

                            if(!jsonObject.isNull("iFollow")) {
                                // optBoolean accepts a boolean or the strings "true" and "false"
                                // in any case, and gives false for anything else.
                                event.setiFollow(jsonObject.optBoolean("iFollow"));
                            }

                            if(!jsonObject.isNull("iLiked")) {
                                event.setiLiked(jsonObject.optBoolean("iLiked"));
                            }

                            if(!jsonObject.isNull("iAttend")) {
                                event.setiAttend(jsonObject.optBoolean("iAttend"));
                            }

                            if(!jsonObject.isNull("Country")) {
                                event.setCountry(jsonObject.getString("Country"));
                            }

                            if(!jsonObject.isNull("ContactEmail")) {
                                event.setContactEmail(jsonObject.getString("ContactEmail"));
                            }

                            if(!jsonObject.isNull("ContactName")) {
                                event.setContactName(jsonObject.getString("ContactName"));
                            }

                            if(!jsonObject.isNull("ContactPhone")) {
                                event.setContactPhone(jsonObject.getString("ContactPhone"));
                            }

                            if(!jsonObject.isNull("EndDate")) {
                                String endDate = jsonObject.getString("EndDate");
                                // Trimming first means a value made only of spaces counts as
                                // empty, so the date stays unset and StringToDate is never called.
                                endDate = endDate.trim();
                                if(endDate.length() > 0) {
                                    Date date = MyCommunityUtils.StringToDate(endDate);
                                    event.setEndDate(date);
                                }
                            }

                            if(!jsonObject.isNull("StartDate")) {
                                // The start date gets the same handling as EndDate.
                                String endDate = jsonObject.getString("StartDate");
                                endDate = endDate.trim();

                                if(endDate.length() > 0) {
                                    Date date = MyCommunityUtils.StringToDate(endDate);
                                    event.setStartDate(date);
                                }
                            }

                            if(!jsonObject.isNull("NumAttendees")) {
                                event.setNumAttendees(jsonObject.getString("NumAttendees"));
                            }

                            if(!jsonObject.isNull("NumLikes")) {
                                event.setNumLikes(jsonObject.getString("NumLikes"));
                            }

                            if(!jsonObject.isNull("NumComments")) {
                                // getInt accepts a number or a numeric string; any other value
                                // throws and is caught below, and because this is the last field,
                                // all the others are already set.
                                event.setNumComments(jsonObject.getInt("NumComments"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                if(message != null) {
                    message = "" + httpResponse.getStatusLine().getReasonPhrase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
        super.onPostExecute(stringStringHashMap);

        // This runs before the dialog is dismissed, and success and message may be null.
        onApiCompleteListener.onApiResults(success, message, event);

        // Dismissal is guarded because it can throw once the dialog's window has gone.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
