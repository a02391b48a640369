package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.UserPreference;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves an edited event: PUT v2/event/{id} as a multipart form of the event fields, with the
 * picture at imagePath (when there is one) as the "attachment" part. A failed request is reported
 * as {"success":0,"message":reason}.
 */
public class EditEventAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    public interface OnResponseRecieved {
        void onApiResults(JSONObject jsonObject);
    }

    private final Context context;
    private final boolean showProgress;
    private final HashMap<String, String> params;
    private final String eventId;
    private final String imagePath;
    private final OnResponseRecieved listener;
    private ProgressDialog dialog;

    public EditEventAsyncTask(Context context, boolean showProgress, HashMap<String, String> params, String eventId,
                              String imagePath, OnResponseRecieved listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.params = params;
        this.eventId = eventId;
        this.imagePath = imagePath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            dialog = ProgressDialog.show(context, null, null);
        }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : params.entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue() != null ? field.getValue() : "");
        }
        File image = imagePath != null ? new File(imagePath) : null;
        if (image != null && image.exists()) {
            body.addFormDataPart("attachment", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
        }
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "v2/event/" + eventId)
                .header(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context))
                .put(body.build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("success", 0).put("message", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
            return error;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onApiResults(result);
        }
    }
}
