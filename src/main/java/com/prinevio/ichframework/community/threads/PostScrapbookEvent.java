/*
 * Uploads one scrapbook diary entry to the server on a background thread and reports the outcome
 * through a callback. doInBackground picks the request from its first argument: an empty string
 * posts a new entry to diary/url, and any other value sends a PUT to diary/{value}. Both requests
 * carry the session token and media type as headers and a multipart body with the description,
 * date, time and at most one media part. A 200 reply is parsed as JSON into a success/message map,
 * which onPostExecute passes to the listener registered with onEventCreated. The two readFile
 * overloads load a whole file into memory for the media part.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class creates a scrapbook event at server
 * 
 */
public class PostScrapbookEvent extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private ProgressDialog dialog;
    private ScrapbookEvent scrapbookEvent;
    /**
     * Listener set by onEventCreated; onPostExecute calls it without a null check, so it must be
     * set before the task completes.
     */
    private OnScrapbookEventCreated onScrapbookEventCreated;

    /**
     * PostScrapbookEvent constructor
     * 
     * @param context application context
     * @param scrapbookEvent ScrapbookEvent object
     */
    public PostScrapbookEvent(Context context, ScrapbookEvent scrapbookEvent) {
        this.context = context;
        this.scrapbookEvent = scrapbookEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected HashMap<String, String> doInBackground(String... scrapbookIds) {
        // Stays null unless the server answers 200 with a body that parses as a JSON object;
        // onPostExecute turns null into two empty strings.
        HashMap<String, String> result = null;
        String response = null;
        // -1 means no status was read: it stays so when an exception is thrown or the reply has no
        // entity, and the parsing step below is then skipped.
        int status = -1;
        try {
            String url = Constants.BASE_URL;
            // An empty first argument means a new entry: "" gives BASE_URL + diary/url, while "42"
            // gives BASE_URL + diary/42. A missing or null argument throws here, is caught below
            // and yields a null result.
            if (scrapbookIds[0].equals(""))
                url += "diary/url";
            else
                url += "diary/" + scrapbookIds[0];

            Log.e("Params", scrapbookIds[0]);
            Log.e("Paramsdfdfff", scrapbookIds.toString());

            URL obj = new URL(url);
            LogUtils.LOGI("url", obj.toURI().toString());
            HttpClient httpclient = new DefaultHttpClient();
            // Connection timeout in milliseconds, that is 50 seconds; it bounds establishing the
            // connection, not reading the reply.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
            HttpPost httppost = null;
            HttpPut httpPut = null;
            // Only one of httppost and httpPut is created, so the same empty-string test at the
            // send step must stay in step with this one.
            if (scrapbookIds[0].equals("")) {
                httppost = new HttpPost(obj.toURI());
                httppost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
                httppost.addHeader("mediatype", scrapbookEvent.getMediaType());
            } else {
                httpPut = new HttpPut(obj.toURI());
                httpPut.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
                httpPut.addHeader("mediatype", scrapbookEvent.getMediaType());
            }

            JSONObject jsonDiary = new JSONObject();
            jsonDiary.put("PostDate", scrapbookEvent.getEventDate());
            jsonDiary.put("PostTime", scrapbookEvent.getEventTime());
            jsonDiary.put("Description", scrapbookEvent.getTitle());
            jsonDiary.put("MediaType", scrapbookEvent.getMediaType());

            Log.e("descriptionss", scrapbookEvent.getTitle());
            Log.e("Type", scrapbookEvent.getMediaType());
            Log.e("Time", scrapbookEvent.getEventTime());
            Log.e("Date", scrapbookEvent.getEventDate());
            Log.e("Date", scrapbookEvent.getEventDate());
            if (scrapbookEvent.getImages().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (byte[] b : scrapbookEvent.getImages()) {
                    jsonArray.put(new String(b));
                }
                jsonDiary.put("Image", jsonArray);
            }
            Log.e("Diary", jsonDiary.toString());

            // This multipart entity is the body the server receives; each text field is encoded as
            // UTF-8.
            MultipartEntity localEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            localEntity.addPart("description", new StringBody(scrapbookEvent.getTitle(), Charset.forName("UTF-8")));
            localEntity.addPart("postDate", new StringBody(scrapbookEvent.getEventDate(), Charset.forName("UTF-8")));
            localEntity.addPart("postTime", new StringBody(scrapbookEvent.getEventTime(), Charset.forName("UTF-8")));

            // Media type "picture" sends an image part; any other value is treated as audio or
            // video and labelled 3gp.
            boolean isImage = scrapbookEvent.getMediaType().equals("picture");
            if (!isImage) {
                // A file path wins over in-memory content; with neither set, no media part is
                // added and only the text fields go out.
                if (scrapbookEvent.getFilePath() != null) {
                    byte[] auditeFile = readFile(scrapbookEvent.getFilePath());
                    ByteArrayBody binary = new ByteArrayBody(auditeFile, "video/3gp");
                    localEntity.addPart("image", binary);
                    Log.e("Path file", scrapbookEvent.getFilePath());

                } else if (scrapbookEvent.getFileContent() != null) {
                    ByteArrayBody binary = new ByteArrayBody(scrapbookEvent.getFileContent(), "video/3gp",
                            "test.3gp");
                    localEntity.addPart("image", binary);
                    Log.e("Content", scrapbookEvent.getFileContent().toString());
                }
            } else {
                if (scrapbookEvent.getFilePath() != null) {
                    byte[] contentFile = readFile(scrapbookEvent.getFilePath());
                    ByteArrayBody binary = new ByteArrayBody(contentFile, "image/*");
                    localEntity.addPart("image", binary);
                    Log.e("Path file", scrapbookEvent.getFilePath());
                } else if (scrapbookEvent.getImages() != null && scrapbookEvent.getImages().size() > 0) {
                    // Only the last image is sent: with images [a, b, c], c becomes the image part
                    // and a and b are not uploaded.
                    byte[] data = scrapbookEvent.getImages().get(scrapbookEvent.getImages().size() - 1);
                    ByteArrayBody binary = new ByteArrayBody(data, "image/*", "test.png");
                    localEntity.addPart("image", binary);
                    if (scrapbookEvent.getFileContent() != null)
                        Log.e("Content", scrapbookEvent.getFileContent().toString());
                }

            }
            // Executes whichever request was built above; the status is kept only when the reply
            // has an entity, so a reply without a body leaves status at -1.
            if (scrapbookIds[0].equals("")) {
                httppost.setEntity(localEntity);
                HttpResponse apiResponse = httpclient.execute(httppost);
                LogUtils.LOGI("Status", apiResponse.getStatusLine().toString());
                HttpEntity resEntity = apiResponse.getEntity();
                if (resEntity != null) {
                    status = apiResponse.getStatusLine().getStatusCode();
                    InputStream instream = resEntity.getContent();
                    response = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();

                }
            } else {
                httpPut.setEntity(localEntity);
                HttpResponse apiResponse = httpclient.execute(httpPut);
                LogUtils.LOGI("Status", apiResponse.getStatusLine().toString());
                HttpEntity resEntity = apiResponse.getEntity();
                if (resEntity != null) {
                    status = apiResponse.getStatusLine().getStatusCode();
                    InputStream instream = resEntity.getContent();
                    response = MyCommunityUtils.convertStreamToString(instream);
                    instream.close();
                }

            }
        } catch (Exception e) {
            // Any failure while building or sending, including a file read error, is only printed;
            // status then stays -1 and the result null.
            e.printStackTrace();
        }

        if (status == 200) {
            if (response != null) {
                try {
                    String sucesss = null, message = null;

                    LogUtils.LOGI("response", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A key that is missing or JSON null leaves its map entry null, so the
                    // listener can receive null rather than an empty string.
                    if (!jsonObject.isNull("success"))
                        sucesss = jsonObject.getString("success");
                    if (!jsonObject.isNull("message"))
                        message = jsonObject.getString("message");

                    result = new HashMap<String, String>();
                    result.put("success", sucesss);
                    result.put("message", message);

                } catch (JSONException e) {

                    // A body that is not a JSON object leaves result null, which the listener sees
                    // the same way as a network failure.
                    e.printStackTrace();

                }
            }
        }
        return result;
    }

    /**
     * On event created
     * 
     * @param onScrapbookEventCreated interface object
     */
    public void onEventCreated(OnScrapbookEventCreated onScrapbookEventCreated) {
        this.onScrapbookEventCreated = onScrapbookEventCreated;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        Log.d("Scrapbook", "onPostExecute");

        // A null result becomes two empty strings, so the listener cannot tell a failed request
        // from an unparsable reply.
        if (result == null)
            onScrapbookEventCreated.afterEventCreate("", "");
        else
            onScrapbookEventCreated.afterEventCreate(result.get("success"), result.get("message"));
    }

    /**
     * Callback invoked when the scrapbook event request has finished
     * 
     * 
     */
    public interface OnScrapbookEventCreated {
        /**
         * isSuccess carries the server's success field as text, or an empty string when no result
         * was produced; message may be null.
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

        // Reads the whole file into one array; the file is opened read-only and closed in finally
        // even when reading fails.
        RandomAccessFile f = new RandomAccessFile(file, "r");

        try {
            long longlength = f.length();
            // An array holds at most Integer.MAX_VALUE bytes, so a longer file is refused:
            // 3,000,000,000 bytes casts to a negative int, which differs from the long and raises
            // the IOException.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");

            byte[] data = new byte[length];
            // readFully fills the whole array or throws EOFException if the file ends early, for
            // example when it shrinks after length() was read.
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }

    }
}
