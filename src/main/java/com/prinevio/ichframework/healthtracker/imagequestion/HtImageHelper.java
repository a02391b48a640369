/*
 * Sends an image upload request through HealthTrackerWebservice and turns the JSON reply into an
 * ImageUrl for the caller. uploadImages stores the caller's callback in a field that
 * guidanceUploadImageCallback reads when the reply arrives, so one helper serves one pending
 * upload, and a second call replaces the callback.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HtImageHelper  {

    private static final String TAG = "HTHelper";
    private Context ctx = null;
    private GuidedSessionCallback callBack;

    public interface GuidedSessionCallback {
        public void onResponseRecieved(Object response);
        public void onError(String error);
    }


    public void uploadImages(boolean fileupload,  HashMap<String, String> data, Context ctx,
                             GuidedSessionCallback callBack ) {
       try {
           this.ctx = ctx;
           this.callBack = callBack;
           HealthTrackerWebservice.destroy();
           HealthTrackerWebservice.getInstance(this.ctx).uploadHTAttachment(fileupload
                   , guidanceUploadImageCallback,data,true);

       } catch (Exception ex) {
           LogUtils.LOGE(TAG, "uploadImages() " + ex.getMessage());
           // An exception while starting the upload is reported through onError, never through
           // onResponseRecieved.
           callBack.onError("No data.");
       }
    }

    WebServiceV2.WebServiceCallback guidanceUploadImageCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            LogUtils.LOGE(TAG, "getGuidance() " + jsonObject);
            if (callBack == null)
                return;
            try {
                // On success the message object is mapped by Gson onto ImageUrl fields; a failed
                // flag, a missing message or any exception yields Boolean false instead.
                if (isSuccess(jsonObject)) {
                    JSONObject jsonMessage = jsonObject.getJSONObject("message");
                    Gson gson = new Gson();
                    ImageUrl imageUrl = gson.fromJson(jsonMessage.toString(), ImageUrl.class);
                    callBack.onResponseRecieved(imageUrl);
                } else {
                    callBack.onResponseRecieved(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponseRecieved(false);
            } catch (Exception ex) {
                callBack.onResponseRecieved(false);
            }
        }
    };

    /**
     * Success means the integer field success equals 1; a null object, a missing field or a
     * non-numeric value gives false, since optInt falls back to 0.
     */
    private boolean isSuccess(JSONObject jsonObject) {
        boolean success = false;
        if (jsonObject == null)
            return success;
        success = jsonObject.optInt("success") == 1 ? true : false;
        return success;

    }
}
