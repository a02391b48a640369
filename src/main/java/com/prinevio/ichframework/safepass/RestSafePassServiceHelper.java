package com.prinevio.ichframework.safepass;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the contact-tracing location records (JSON) to the SafePass ingest address,
 * Constants.SAFE_PASS_LOC_URL, off the calling thread.
 */
public class RestSafePassServiceHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RestSafePassServiceHelper instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized RestSafePassServiceHelper getInstance() {
        if (instance == null) {
            instance = new RestSafePassServiceHelper();
        }
        return instance;
    }

    public void sendLocation(String location) {
        Request request = new Request.Builder().url(Constants.SAFE_PASS_LOC_URL)
                .post(RequestBody.create(JSON, location)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.LOGE("SAFE_PASS_FLOW", "sendLocation() " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.LOGD("SAFE_PASS_FLOW", "sendLocation() " + response.code());
                response.close();
            }
        });
    }
}
