/*
 * Loads a list of oncologists, each with a location and employer addresses, from the backend on a
 * worker thread and hands it to a listener on the UI thread. The caller registers the listener and
 * starts the task with a path relative to the base URL. doInBackground sends an authenticated GET,
 * parses the reply's message array into CommunityOncologist objects with nested
 * CommunityEmployerAddress lists, and stores success, message and the list in fields.
 * onPostExecute passes those fields to the listener, so the fields are the only link between the
 * background and UI phases.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEmployerAddress;
import com.prinevio.ichframework.model.CommunityOncologist;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOncologyData extends
        AsyncTask<String, Void, HashMap<String, String>> {

    private HashMap<String, String> result = null;
    private Context context;
    private OnOncoDataLoad onOncoDataLoad;

    private String success = null;
    /**
     * Stays null unless a 200 reply carries it; on success it holds the raw JSON text of the
     * oncologist array.
     */
    private String message = null;
    /**
     * Replaced with a new list at the start of doInBackground, so the listener receives an empty
     * list whenever the request or parse fails before any entry is added.
     */
    private ArrayList<CommunityOncologist> oncologistList;
    /**
     * Reassigned for each oncologist, so each one gets its own address list; after the loop the
     * field refers only to the last oncologist's list.
     */
    private ArrayList<CommunityEmployerAddress> eAddList;

    /**
     * Called once on the UI thread after the background phase, with the parsed fields.
     */
    public interface OnOncoDataLoad {
        public void onApiResults(String success, String message,
                                 ArrayList<CommunityOncologist> oncologistList);
    }

    /**
     * Must be called before execute(), because onPostExecute calls the listener without a null
     * check.
     */
    public void setOnApiListener(OnOncoDataLoad onApi) {

        onOncoDataLoad = onApi;
    }

    public GetOncologyData(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        oncologistList = new ArrayList<CommunityOncologist>();

        try {
            // Unlike GetFollowFollowerTask, no community/ prefix is added: a params[0] of "x"
            // gives BASE_URL + "x". Starting with no argument throws here; the outer catch
            // swallows it, and the listener gets nulls and an empty list.
            URL url = new URL(Constants.BASE_URL
                    + params[0]);

            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient httpClient = new DefaultHttpClient();
            // Connect and read timeouts are both 50000 ms, so each phase may wait up to 50
            // seconds.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    50000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
            HttpGet get = new HttpGet(url.toURI());

            // Sends the stored session token under the header name from the string resource, as
            // GetFollowFollowerTask does.
            get.addHeader(context.getString(R.string.sessionToken_tag),
                    UserPreference.getSessionToken(context));

            HttpResponse httpResponse = null;
            String response = null;
            // Left at -1 when execute throws or there is no entity, which routes the switch to the
            // default branch.
            int statusCode = -1;
            try {
                httpResponse = httpClient.execute(get);
                // Logs the status line before the entity is checked; if execute throws, the inner
                // catch handles it and the status stays -1.
                LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());

                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    InputStream inputStream = httpEntity.getContent();
                    response = MyCommunityUtils.convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (statusCode) {
                case 200:
                    if (response != null) {
                        try {
                            LogUtils.LOGI("login response", "" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or null success key leaves the field null instead of
                            // throwing.
                            if (!jsonObject.isNull("success")) {
                                success = jsonObject.getString("success");
                            }
                            if (!jsonObject.isNull("message")) {
                                message = jsonObject.getString("message");
                            }
                            // getString renders a nested array as its JSON text, which is parsed
                            // again here; a plain-text message throws JSONException and leaves the
                            // list empty.
                            if (message != null) {
                                JSONArray jsonArray = new JSONArray(message);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Null entries are skipped; an entry that is not an object
                                    // throws and ends parsing, keeping the oncologists already
                                    // added.
                                    if (!jsonArray.isNull(i)) {
                                        JSONObject object = jsonArray
                                                .getJSONObject(i);
                                        CommunityOncologist oncologist = new CommunityOncologist();
                                        // Properties are copied only when their key is present and
                                        // non-null. Unlike in GetFollowFollowerTask, missing names
                                        // stay unset instead of becoming the string "null".
                                        if (!object.isNull("_id")) {
                                            oncologist.set_id((object
                                                    .getString("_id")));
                                        }
                                        if (!object.isNull("MainPractice")) {
                                            oncologist
                                                    .setMainPractice((object
                                                            .getString("MainPractice")));
                                        }
                                        if (!object.isNull("License")) {
                                            oncologist.setLicense((object
                                                    .getString("License")));
                                        }
                                        if (!object.isNull("ExternalId")) {
                                            oncologist.setExternalId((object
                                                    .getString("ExternalId")));
                                        }
                                        if (!object.isNull("LastName")) {
                                            oncologist
                                                    .setLastName((object
                                                            .getString("LastName")));
                                        }
                                        if (!object.isNull("FirstName")) {
                                            oncologist
                                                    .setFirstName((object
                                                            .getString("FirstName")));
                                        }
                                        if (!object.isNull("ChemoStatus")) {
                                            oncologist
                                                    .setChemoStatus((object
                                                            .getString("ChemoStatus")));
                                        }
                                        if (!object.isNull("ChemoDays")) {
                                            oncologist
                                                    .setChemoDays((object
                                                            .getString("ChemoDays")));
                                        }
                                        if (!object.isNull("isCareProvider")) {
                                            oncologist
                                                    .setIsCareProvider((object
                                                            .getString("isCareProvider")));
                                        }
                                        if (!object.isNull("isCareTaker")) {
                                            oncologist
                                                    .setIsCareTaker((object
                                                            .getString("isCareTaker")));
                                        }
                                        if (!object.isNull("FullName")) {
                                            oncologist
                                                    .setFullName((object
                                                            .getString("FullName")));
                                        }
                                        if (!object.isNull("id")) {
                                            oncologist
                                                    .setId((object
                                                            .getString("id")));
                                        }
                                        // Loc is read as a string and parsed again as an object,
                                        // so either a nested object or its JSON text works. lat
                                        // and lng are kept as strings, so {"lat":1.5,"lng":2}
                                        // gives "1.5" and "2". A Loc that does not parse as an
                                        // object throws and ends parsing of the whole response.
                                        if (!object.isNull("Loc")) {
                                            String loc = object.getString("Loc");
                                            JSONObject locObject = new JSONObject(
                                                    loc);
                                            if (!locObject.isNull("lng")) {
                                                oncologist
                                                        .setLng((locObject
                                                                .getString("lng")));
                                            }
                                            if (!locObject.isNull("lat")) {
                                                oncologist
                                                        .setLat((locObject
                                                                .getString("lat")));
                                            }
                                        }

                                        // A new list for each oncologist keeps addresses from
                                        // mixing between entries, and an oncologist without
                                        // EmployerAddress still gets an empty list.
                                        eAddList = new ArrayList<CommunityEmployerAddress>();
                                        if (!object.isNull("EmployerAddress")) {
                                            // Unlike Loc, this value must already be a JSON array;
                                            // any other type throws and ends parsing of the whole
                                            // response.
                                            JSONArray array = object
                                                    .getJSONArray("EmployerAddress");
                                            for (int j = 0; j < array.length(); j++) {
                                                // Address entries get no null check, so a null or
                                                // non-object entry throws and ends parsing, keeping
                                                // only the oncologists added before it.
                                                JSONObject object2 = array
                                                        .getJSONObject(j);
                                                CommunityEmployerAddress employerAddress = new CommunityEmployerAddress();
                                                if (!object2.isNull("_id")) {
                                                    employerAddress
                                                            .set_id((object2
                                                                    .getString("_id")));
                                                }
                                                if (!object2.isNull("Phone")) {
                                                    employerAddress
                                                            .setPhone((object2
                                                                    .getString("Phone")));
                                                }
                                                if (!object2.isNull("Country")) {
                                                    employerAddress
                                                            .setCountry((object2
                                                                    .getString("Country")));
                                                }
                                                if (!object2
                                                        .isNull("PostalCode")) {
                                                    employerAddress
                                                            .setPostalCode((object2
                                                                    .getString("PostalCode")));
                                                }
                                                if (!object2.isNull("State")) {
                                                    employerAddress
                                                            .setState((object2
                                                                    .getString("State")));
                                                }
                                                if (!object2.isNull("City")) {
                                                    employerAddress
                                                            .setCity((object2
                                                                    .getString("City")));
                                                }
                                                if (!object2.isNull("Address2")) {
                                                    employerAddress
                                                            .setAddress2((object2
                                                                    .getString("Address2")));
                                                }
                                                if (!object2.isNull("Address1")) {
                                                    employerAddress
                                                            .setAddress1((object2
                                                                    .getString("Address1")));
                                                }
                                                if (!object2.isNull("Name")) {
                                                    employerAddress
                                                            .setName((object2
                                                                    .getString("Name")));
                                                }
                                                if (!object2.isNull("id")) {
                                                    employerAddress
                                                            .setId((object2
                                                                    .getString("id")));
                                                }
                                                eAddList.add(employerAddress);
                                            }
                                        }
                                        // The address list is attached before the oncologist is
                                        // added, so every added oncologist has a non-null address
                                        // list.
                                        oncologist.seteAddress(eAddList);
                                        oncologistList.add(oncologist);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    // Reached for any status other than 200, including -1; the reason phrase
                    // replaces message only when message is already set.
                    if (message != null) {
                        message = "" + httpResponse.getStatusLine()
                                .getReasonPhrase();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Delivers the fields written by doInBackground on the UI thread; success and message may
        // be null and the list empty when the request failed.
        onOncoDataLoad.onApiResults(success, message, oncologistList);

    }
}
