package com.prinevio.ichframework.community.threads;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

/**
 * Deletes one of my forum posts and reports the server's "success" and "message" values.
 */
public class DeleteMessageTask {

    public interface OnDelete {
        void onApiResults(String statusCode, String responseMessage);
    }

    private final Context context;
    private OnDelete listener;

    public DeleteMessageTask(Context context) {
        this.context = context;
    }

    public void setOnApiListener(OnDelete listener) {
        this.listener = listener;
    }

    /**
     * params: the module of the message ("community") and the message id. The answer arrives
     * later on the main thread, so the listener may be set after this call.
     */
    public void execute(String... params) {
        CommunityWebService service = CommunityWebService.getInstance(context);
        service.updateContext(context);
        service.deleteMessage(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(org.json.JSONObject response) {
                if (listener != null) {
                    listener.onApiResults(response != null ? response.optString("success", null) : null,
                            response != null ? response.optString("message", null) : null);
                }
            }
        }, UserPreference.getUserData(context).getSessionToken(), params[1]);
    }
}
