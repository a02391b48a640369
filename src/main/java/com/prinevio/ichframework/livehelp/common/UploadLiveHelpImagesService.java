/*
 * Uploads the images shared during a call, whose file paths are kept as one comma-separated string
 * in shared preferences. onHandleIntent reads and clears that string, builds the upload URL from
 * the intent's callId, and hands the path list to uploadImage through the mSharedImagesList field.
 * uploadImage sends every decodable image in a single multipart PUT with the session token header.
 * On a status outside 2xx or any exception, restoreSharedImages writes the paths back so a later
 * run can retry.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * An {@link IntentService} subclass that uploads the images shared during a
 * call on a separate handler thread.
 */
public class UploadLiveHelpImagesService extends IntentService {


    /**
     * Set in onHandleIntent and read by uploadImage and restoreSharedImages, which run on the
     * service's worker thread while handling the same intent.
     */
    private List<String> mSharedImagesList;

    public UploadLiveHelpImagesService() {
        super("UploadLiveHelpImagesService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing or empty string means nothing is waiting to be uploaded.
        String paths = MyCommunityUtils.getFromSharedPref(this, "shared_images_during_call_key");
        if (paths == null || paths.length() < 1)
            return;
        // TextUtils.split keeps empty segments, so "a.jpg,,b.jpg" gives three entries; the empty
        // one fails to decode and is skipped in uploadImage.
        mSharedImagesList = Arrays.asList(TextUtils.split(paths, ","));
        if (mSharedImagesList == null) {
            LogUtils.LOGI("UploadLiveHelpImagesService", "in onStartCommand mSharedImagesList == null");
            return;
        }
        // The key is cleared before the request is made; a failed upload puts these paths back
        // for a later run.
        MyCommunityUtils.saveToSharedPref(UploadLiveHelpImagesService.this,
                "shared_images_during_call_key", "");
        LogUtils.LOGI("UploadLiveHelpImagesService", "in onStartCommand( mSharedImagesList.size = " + mSharedImagesList.size());

        String callId = intent.getStringExtra("callId");
        // The call id becomes the last path segment, followed by a trailing slash.
        String url = Constants.BASE_URL + "v2/video/call/images/" + callId + "/";
        LogUtils.LOGI("UploadLiveHelpImagesService", url);
        uploadImage(url);
    }

    private void uploadImage(String url) {
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            HttpClient client = new DefaultHttpClient();

            // Both the connect timeout and the socket read timeout are 50000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);

            HttpPut put = new HttpPut(url);
            for (int i = 0; i < mSharedImagesList.size(); i++) {
                // If a file cannot be decoded, decodeFile returns null and that file is skipped.
                Bitmap bitmap = BitmapFactory.decodeFile(mSharedImagesList.get(i));
                if (bitmap == null)
                    continue;
                ByteArrayOutputStream bos_0 = new ByteArrayOutputStream();
                // Each image is re-encoded as JPEG at quality 100, so the uploaded bytes can
                // differ from the file on disk.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos_0);
                byte[] data_0 = bos_0.toByteArray();
                ByteArrayBody bab_0 = new ByteArrayBody(data_0, "image.jpg");
                // Every image goes under the same part name image with file name image.jpg, each
                // followed by its own fileName part.
                entity.addPart("image", bab_0);
                StringBody sb_0 = new StringBody("image.jpg");
                entity.addPart("fileName", sb_0);
            }

            // If no file decoded, the PUT is still sent with an empty multipart body.
            put.setEntity(entity);
            put.addHeader(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(this));
            HttpResponse response = client.execute(put);
            // The body is read in full only so it can be logged.
            BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            LogUtils.LOGI("UploadLiveHelpImagesService", "response Code: "+ response.getStatusLine().getStatusCode());
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            LogUtils.LOGI("UploadLiveHelpImagesService", "response: " + total);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status from 200 to 299 counts as success; everything else restores the paths.
            if (statusCode < 200 || statusCode >= 300)
                restoreSharedImages();

        } catch (Exception e) {
            // Any failure is printed and the cleared paths are saved again for a later run.
            e.printStackTrace();
            restoreSharedImages();
        }

    }

    /**
     * Puts paths saved since the key was cleared ahead of the failed ones: pending c.jpg with
     * failed a.jpg and b.jpg gives c.jpg,a.jpg,b.jpg.
     */
    private void restoreSharedImages() {
        String pending = MyCommunityUtils.getFromSharedPref(this, "shared_images_during_call_key");
        String restored = TextUtils.join(",", mSharedImagesList);
        if (pending != null && pending.length() > 0)
            restored = pending + "," + restored;
        MyCommunityUtils.saveToSharedPref(this, "shared_images_during_call_key", restored);
    }

}
