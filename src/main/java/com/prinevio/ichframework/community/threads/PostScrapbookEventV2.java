/*
 * Uploads a scrapbook diary entry with several edit images on a background thread, showing a
 * loader dialog while it runs and reporting the outcome to a listener. doInBackground builds one
 * multipart request with the date, time, description, the first edit image and an optional audio
 * or video file. It sends that request as a POST to diary/url when the event has no id, or as a
 * PUT to diary/url/{id} otherwise. When there is more than one edit image, the ids in the reply's
 * message array drive sendMultiplePuts, which uploads the remaining images one PUT at a time. The
 * success, message and result fields are shared by these methods and read again by onPostExecute,
 * so their values after the uploads decide what the listener sees.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.ScrapbookEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class creates a scrapbook event at server
 * 
 */
public class PostScrapbookEventV2 extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private ProgressDialog dialog;
    private ScrapbookEvent scrapbookEvent;
    private OnScrapbookEventCreatedV2 onScrapbookEventCreated;
    /**
     * Set when there are two or more edit images; cleared on entry to sendMultiplePuts.
     */
    boolean requiresMultiplePUTs = false;
    /**
     * Written by doInBackground and by each successful upload in sendMultiplePuts; the last write
     * wins, and doInBackground copies both into result only after the uploads return.
     */
    String success = null, message = null;
    /**
     * The same map doInBackground returns; onPostExecute reads this field, not its parameter. It
     * stays null when the first request fails or its reply cannot be parsed.
     */
    HashMap<String, String> result = null;

    /**
     * PostScrapbookEventV2 constructor
     * 
     * @param context application context
     * @param scrapbookEvent ScrapbookEvent object
     */
    public PostScrapbookEventV2(Context context, ScrapbookEvent scrapbookEvent) {
        this.context = context;
        this.scrapbookEvent = scrapbookEvent;
        // Shows the loader as soon as the task is constructed, so construction must happen where a
        // dialog may be shown; onPostExecute dismisses it.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected HashMap<String, String> doInBackground(String... scrapbookIds) {
        try {
            int status = -1;
            String response = null;
            String url = Constants.BASE_URL;
            // The id comes from the event, not from the task arguments, which are not read here. A
            // null or empty id gives BASE_URL + diary/url, and id 7 gives BASE_URL + diary/url/7.
            if (TextUtils.isEmpty(scrapbookEvent.getId()))
                url += "diary/url";
            else
                url += "diary/url/" + scrapbookEvent.getId();

            URL obj = new URL(url);
            LogUtils.LOGI("url", obj.toURI().toString());
            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
            // Both requests get the same headers and body, but only one is executed below, chosen
            // by the same id test.
            HttpPost httppost = new HttpPost(obj.toURI());
            HttpPut put = new HttpPut(obj.toURI());
            httppost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            httppost.addHeader("MediaType", scrapbookEvent.getMediaType());

            put.addHeader("MediaType", scrapbookEvent.getMediaType());
            put.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

            JSONObject jsonDiary = new JSONObject();

            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("PostDate", scrapbookEvent.getEventDate()));
            urlParameters.add(new BasicNameValuePair("PostTime", scrapbookEvent.getEventTime()));
            urlParameters.add(new BasicNameValuePair("description", scrapbookEvent.getTitle()));

            // Each later setEntity replaces the entity set before it. The last one set, the
            // multipart below, carries these form fields, the first edit image and the AV file.
            httppost.setEntity(new UrlEncodedFormEntity(urlParameters));
            put.setEntity(new UrlEncodedFormEntity(urlParameters));

            MultipartEntity localEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Null values are left out, so a missing date or title sends no part for that field.
            for (NameValuePair pair : urlParameters) {
                if (pair.getValue() != null)
                    localEntity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
            }

            // Only the first edit image goes on this request: with 3 edit images, image 0 goes
            // here and images 1 and 2 are sent later by sendMultiplePuts.
            if (scrapbookEvent.getEditImages().size() > 0) {
                if(scrapbookEvent.getEditImages().size() > 1){
                    requiresMultiplePUTs = true;
                }
                byte[] data = scrapbookEvent.getEditImages().get(0);
                ByteArrayBody binary = new ByteArrayBody(data, "image" + "_" + 0);
                localEntity.addPart("Image", binary);
                httppost.setEntity(localEntity);
                put.setEntity(localEntity);

            }

            // Audio or video comes from the file path first, otherwise from in-memory content;
            // with neither, no AVFile part is sent.
            if (scrapbookEvent.getFilePath() != null) {
                byte[] auditeFile = readFile(scrapbookEvent.getFilePath());
                ByteArrayBody audioBinary = new ByteArrayBody(auditeFile, "video/3gp");
                localEntity.addPart("AVFile", audioBinary);
            } else if (scrapbookEvent.getFileContent() != null) {
                ByteArrayBody audioBinary = new ByteArrayBody(scrapbookEvent.getFileContent(), "video/3gp",
                        "test.3gp");
                localEntity.addPart("AVFile", audioBinary);
            }
            httppost.setEntity(localEntity);
            put.setEntity(localEntity);

            HttpResponse apiResponse = null;

            if (TextUtils.isEmpty(scrapbookEvent.getId())) {
                apiResponse = httpclient.execute(httppost);
            } else {
                apiResponse = httpclient.execute(put);
            }

            HttpEntity resEntity = apiResponse.getEntity();

            // A reply without an entity leaves status at -1, which is handled like any other
            // non-200 status.
            if (resEntity != null) {
                status = apiResponse.getStatusLine().getStatusCode();
                InputStream instream = resEntity.getContent();
                response = MyCommunityUtils.convertStreamToString(instream);
                instream.close();
            }

            LogUtils.LOGI("Status", apiResponse.getStatusLine().toString());
            if (status == 200) {
                if (response != null) {
                    try {
                        LogUtils.LOGI("response", "" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("success"))
                            success = jsonObject.getString("success");
                        if (!jsonObject.isNull("message"))
                            message = jsonObject.getString("message");
                        
                        // getJSONArray throws when message is absent or not an array. The catch
                        // below then skips the uploads and leaves result null, so the listener
                        // gets two empty strings.
                        JSONArray messageArray = jsonObject.getJSONArray("message");
                        
                        if (requiresMultiplePUTs) {
                            sendMultiplePuts(messageArray);
                        }                        

                        // Filled after sendMultiplePuts returns, so the values left by the
                        // uploads, including an empty success after a failed one, are what reach
                        // the listener.
                        if (result == null) {
                            result = new HashMap<String, String>();
                        }

                        result.put("success", success);
                        result.put("message", message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The reason phrase replaces message only when message already holds a value;
                // result is not filled on this path, so the listener gets empty strings.
                if (message != null) {
                    message = "" + apiResponse.getStatusLine().getReasonPhrase();
                }                
            }
        } catch (Exception e) {
            // Any failure while building or sending the first request, such as a file read error
            // or a malformed URL, is only printed and leaves result null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * For each id in the server's response, sends PUTs to diary/url/{id}. A bad id only ends the
     * current id; a PUT that fails or is refused ends the uploads with an empty success, so the
     * task reports the failure as it does for its main request.
     */
    private void sendMultiplePuts(JSONArray messageArray) {
        requiresMultiplePUTs = false;
        // loop through each returned json object and upload the remaining
        // edit images as multipart data
        for (int i = 0; i < messageArray.length(); i++) {
            try {
                String response = null;
                JSONObject jsonObject = messageArray.getJSONObject(i);
                // optString yields an empty string for a missing id, so the PUTs then go to
                // diary/url/ with no id.
                String imageId = jsonObject.optString("id");

                String url = Constants.BASE_URL + "diary/url/" + imageId;

                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
                URL obj = new URL(url);

                // send a put request for each remaining image, skipping the 0th one
                for (int j = 1; j < scrapbookEvent.getEditImages().size(); j++) {
                    // Every remaining image goes to every id: with ids [a, b] and 3 edit images,
                    // images 1 and 2 are each sent to diary/url/a and to diary/url/b, four PUTs in
                    // all. The part name uses the id index i, not the image index j.
                    HttpPut put = new HttpPut(obj.toURI());
                    put.addHeader("MediaType", scrapbookEvent.getMediaType());
                    put.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));

                    byte[] data = scrapbookEvent.getEditImages().get(j);
                    ByteArrayBody binary = new ByteArrayBody(data, "image" + "_" + i);
                    MultipartEntity localEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    localEntity.addPart("Image", binary);
                    put.setEntity(localEntity);

                    HttpResponse apiResponse = httpclient.execute(put);
                    HttpEntity resEntity = apiResponse.getEntity();
                    int status = -1;
                    if (resEntity != null) {
                        status = apiResponse.getStatusLine().getStatusCode();
                        InputStream instream = resEntity.getContent();
                        response = MyCommunityUtils.convertStreamToString(instream);
                        instream.close();
                    }

                    if (status == 200) {
                        // result may still be null here; it is created after the first response.
                        if (result != null)
                            result.clear();
                        if (response != null) {
                            try {
                                LogUtils.LOGI("response", "" + response);
                                JSONObject responseObject = new JSONObject(response);
                                // Each successful upload overwrites success and message, so the
                                // last upload's values are what doInBackground later copies into
                                // result.
                                if (!responseObject.isNull("success"))
                                    success = responseObject.getString("success");
                                if (!responseObject.isNull("message"))
                                    message = responseObject.getString("message");
                                
                                // A reply whose message is not an array is only printed by the
                                // inner catch, and the loop goes on to the next image.
                                JSONArray niceArray = responseObject.getJSONArray("message");
                                
                                if (requiresMultiplePUTs) {
                                    // requiresMultiplePUTs is reset on entry, so nested message
                                    // arrays do not repeat the upload loop.
                                    sendMultiplePuts(niceArray);
                                }

                                if (result == null) {
                                    result = new HashMap<String, String>();
                                }

                                result.put("success", success);
                                result.put("message", message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // As in doInBackground, the reason phrase replaces message only when a
                        // message is already held.
                        if (message != null) {
                            message = "" + apiResponse.getStatusLine().getReasonPhrase();
                        }                        
                        success = "";
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // A network error clears both success and message, so doInBackground stores two
                // empty strings in result.
                success = message = "";
                return;
            } catch (IOException e) {
                e.printStackTrace();
                success = message = "";
                return;
            }
        }
    }

    /**
     * On event created
     * 
     * @param onScrapbookEventCreated interface object
     */
    public void onEventCreated(OnScrapbookEventCreatedV2 onScrapbookEventCreated) {
        this.onScrapbookEventCreated = onScrapbookEventCreated;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        // Uses the field rather than the parameter; both refer to the same map, since
        // doInBackground returns the field.
        super.onPostExecute(this.result);
        Log.d("Scrapbook", "onPostExecute");

        // A failure while dismissing the loader is only printed, so the listener below is still
        // called.
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener must be registered through onEventCreated before the task completes; a null
        // result becomes two empty strings.
        if (this.result == null)
            onScrapbookEventCreated.afterEventCreate("", "");
        else
            onScrapbookEventCreated.afterEventCreate(this.result.get("success"), this.result.get("message"));
    }

    /**
     * Callback invoked when the scrapbook event request has finished
     * 
     * 
     */
    public interface OnScrapbookEventCreatedV2 {
        /**
         * isSuccess is the server's success text, or an empty string when the request or an upload
         * failed; message may be null.
         */
        public void afterEventCreate(String isSuccess, String message);
    }

    /**
     * Reads the file at the given path
     * 
     * @param filePath path of file
     * @return byte array content of file
     * @throws IOException exception thrown when there is a reading error
     */
    private byte[] readFile(String filePath) throws IOException {
        return readFile(new File(filePath));
    }

    /**
     * Reads the file when a file object is passed
     * 
     * @param file file object
     * @return byte array content of file
     * @throws IOException exception thrown when there is a reading error
     */
    private byte[] readFile(File file) throws IOException {

        // Loads the whole file into one array, opened read-only and closed in finally even when
        // reading fails.
        RandomAccessFile f = new RandomAccessFile(file, "r");

        try {
            long longlength = f.length();
            int length = (int) longlength;
            // A file over Integer.MAX_VALUE bytes does not survive the int cast; 3,000,000,000
            // bytes becomes a negative int, so the IOException is thrown.
            if (length != longlength)
                throw new IOException("File size >= 2 GB");

            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }

    }

}
