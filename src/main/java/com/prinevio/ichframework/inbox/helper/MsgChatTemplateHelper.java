/*
 * Fetches message or chat templates through MyInboxService and delivers them as a parsed
 * MsgTemplateResponse. geMsgChatTemplate stores the caller's callback and passes messageCallback
 * to the service. When the service answers, Gson parses the response and hands it to the stored
 * callback, or onError is called. Each parse clears ctx in its finally block, so a later request
 * on the same instance passes a null Context.
 */
package com.prinevio.ichframework.inbox.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.popup.MsgTemplateResponse;
import com.prinevio.ichframework.network.MyInboxService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgChatTemplateHelper {

    private static final String TAG = "InboxHelper";
    private MsgChatTemplateHelper instance = null;
    private Context ctx = null;
    private InboxHelper.InboxMessageCallback callBack = null;


    /**
     * Keeps the application context rather than the caller's, and calls MyInboxService.destroy()
     * before any request goes through getInstance.
     */
    public MsgChatTemplateHelper(Context c) {
        ctx = c.getApplicationContext();
        MyInboxService.destroy();
    }

    public void geMsgChatTemplate(String type, int pageMum, InboxHelper.InboxMessageCallback callback) {
        try {
            this.callBack = callback;
            MyInboxService.getInstance(ctx).getMsgChatTemplate(false, ctx, type, pageMum, messageCallback);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callback.onError("No data.");
        }
    }


    private void parseMsgTemplateResponse(final JSONObject response) {
        try {
            Gson gson = new Gson();
            MsgTemplateResponse responseModel = gson.fromJson(response.toString(), MsgTemplateResponse.class);
            callBack.onResponseRecieved(responseModel);
        } catch (Exception e) {
            callBack.onError("Error in exception");
        } finally {
            ctx = null;
        }
    }

    private void parseResponse(final JSONObject response, Type type, boolean isList) {
        try {
            if (isList) {
                JSONArray messages = response.getJSONArray("message");
                Gson gson = new Gson();
                List<Object> responseModel = gson.fromJson(messages.toString(), type);
                callBack.onResponseRecieved(responseModel);
            }
        } catch (JSONException e) {
            callBack.onError("Erreo in parsing");
        } catch (Exception e) {
            callBack.onError("Error in exception");
        } finally {
            ctx = null;
        }
    }


    private WebServiceV2.WebServiceCallback messageCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(final JSONObject response) {

            // A null response shows the network error but still reaches parseMsgTemplateResponse,
            // where response.toString() throws, so the callback receives onError("Error in
            // exception").
            if (response == null) {
                Utils.showNetworkErrorMsg(ctx);
            }
            parseMsgTemplateResponse(response);
        }

    };
}
