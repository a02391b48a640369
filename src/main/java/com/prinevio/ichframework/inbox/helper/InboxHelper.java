/*
 * Wraps the inbox web requests of MyInboxService behind one object that turns each JSON reply into
 * app models and hands them to a single InboxMessageCallback. A caller gets the helper through
 * getInboxHelperInstance, which stores the Context in a static field, and then calls a request
 * method. That method saves its callback in the shared callBack field and passes one of the
 * private WebServiceCallback fields to the service. When the reply arrives, that field's handler
 * checks the "success" flag, parses the "message" entry with Gson or org.json, and calls
 * onResponseRecieved or onError on whichever callback was saved last. Filter query strings are
 * built here, and marking a message read also lowers the local badge count.
 */
package com.prinevio.ichframework.inbox.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.coachmsg.MsgModel;
import com.prinevio.ichframework.inbox.FilterContact;
import com.prinevio.ichframework.inbox.model.CategoryContact;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.inbox.views.fragments.MsgFilter;
import com.prinevio.ichframework.network.MyInboxService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2.WebServiceCallback;
import com.prinevio.ichframework.socket.BadgeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxHelper {

    /**
     * Holds the callback of the most recent request. Every request method overwrites it before
     * calling the service, and every response handler reads it when its reply arrives, so with two
     * requests in flight both replies go to the second caller's callback.
     */
    private InboxMessageCallback callBack = null;
    /**
     * Static, so it is shared by every InboxHelper. getInboxHelperInstance sets it, and the list
     * parsers set it back to null after handling a reply, so a later request on the same helper
     * passes a null context unless the factory is called again.
     */
    private static Context ctx = null;
    private static final String TAG = "InboxHelper";
    private static InboxHelper instance = null;

    private InboxHelper() {
    }

    /**
     * Each call builds a new helper and replaces the static context, so older helpers also start
     * using the new context. MyInboxService.destroy() runs before any request is made through the
     * returned helper.
     */
    public static InboxHelper getInboxHelperInstance(Context con) {
        ctx = con;
        instance = new InboxHelper();
        MyInboxService.destroy();
        return instance;
    }

    /**
     * The object passed to onResponseRecieved depends on the request: a list of InboxMessage,
     * MessageThread, FilterContact, CategoryContact or Participant; a Map with "totalCount" and
     * "msg"; a String such as "success" or the server message; a Boolean for mark requests; or a
     * MsgModel for the dashboard.
     */
    public interface InboxMessageCallback {
        public void onError(String errorMsg);

        public void onResponseRecieved(Object object);
    }

    /**
     * Page and item counts are sent as strings. An exception thrown while starting the request
     * becomes onError("No data.") on the passed callback, while errors in the reply come back
     * through messageCallback.
     */
    public void getMyInboxMessage(int page, int item, InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).getMyInboxMessages(false, messageCallback, page + "", item + "", ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * There is no try block here, so an exception from the service call reaches the caller.
     * messageCallback parses the reply into a list of InboxMessage.
     */
    public void getMessageThreadByPatientId(String id, InboxMessageCallback callBack) {
        this.callBack = callBack;
        MyInboxService.getInstance(ctx).getMessageByPatientId(false, messageCallback, id, ctx);
    }

    public void getMessageThreadByPatientIdWithPaging(String id, int page, int items, InboxMessageCallback callBack) {
        this.callBack = callBack;
        MyInboxService.getInstance(ctx).getMessageByPatientIdWithPaging(false, messageCallback, id, page, items, ctx);
    }

    /**
     * filterRecepientCallback parses the reply into a list of FilterContact.
     */
    public void getFilterContact(InboxMessageCallback callBack) {

        try {
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).getFilterRecipient(false, filterRecepientCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            this.callBack.onError("No data.");
        }

    }

    /**
     * Builds a query from the flags, the participant list and the page, then requests it through
     * messageCallback. For example, page 2, unread only, with participants a and b gives
     * "participants[]=a&participants[]=b&status=Unread&page=2&items=15".
     */
    public void getFilteredMessage(int page, boolean isAttention, boolean isRead, ArrayList<String> toList, InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            String params = getFilterParam(isAttention, isRead, toList, page);
            LogUtils.LOGD(TAG, "getFilteredMessage(): " + params);
            MyInboxService.getInstance(ctx).getFilteredMessages(false, params, messageCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * Shorthand for the four-argument version, with false passed as the loader flag.
     */
    public void getFilteredMessage(int page, MsgFilter filter, InboxMessageCallback callback) {
        getFilteredMessage(page, false, filter, callback);

    }

    public void getFilteredMessage(int page, boolean isLoderToBeShow, MsgFilter filter, InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            String params = null;
            // Without a filter, only the page parameter from MsgFilter is sent and the general
            // filtered endpoint is used. With a filter, the filter's own getFilterParam supplies
            // the whole query.
            if (filter != null)
                params = filter.getFilterParam(page);
            else
                params = MsgFilter.getPageQueryParam(page);

            LogUtils.LOGD(TAG, "getFilteredMessage(): " + params);
            // A filter opened from the medical summary goes to the per-patient endpoint with the
            // filter's patient id; every other case uses the general filtered endpoint.
            if (filter != null && filter.isFromMedicalSummary()) {
                MyInboxService.getInstance(ctx).getFilteredMessagesForPatient(isLoderToBeShow, filter.getPatientId(), params, messageCallback, ctx);
            } else {
                MyInboxService.getInstance(ctx).getFilteredMessages(isLoderToBeShow, params, messageCallback, ctx);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    public void getFilteredMessageByParticipants(int page, boolean isAttention, boolean isRead, String toList, InboxMessageCallback callBack, boolean forPatientOnly) {
        try {
            this.callBack = callBack;
            String params = null;
            // For a patient-only request, toList carries the patient id to the per-patient
            // endpoint, so null is passed to leave it out of the query. Otherwise it becomes the
            // "participants" value of the general query.
            if (forPatientOnly) {
                params = getFilterParam(page, isAttention, isRead, null);
                LogUtils.LOGD(TAG, "getFilteredMessageByParticipants(): " + params);
                MyInboxService.getInstance(ctx).getFilteredMessagesForPatient(false, toList, params, messageCallback, ctx);
            } else {
                params = getFilterParam(page, isAttention, isRead, toList);
                LogUtils.LOGD(TAG, "getFilteredMessageByParticipants(): " + params);
                MyInboxService.getInstance(ctx).getFilteredMessages(false, params, messageCallback, ctx);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getFilteredMessageByParticipants() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * Parts are joined with "&" only between entries, tracked by isPreviousNotNull. The order is
     * each participant as "participants[]=id", then "status=Unread" when isRead is set,
     * "attention=true" when isAttention is set, "page=n" when pageNo is above zero, and always
     * "items=15". With no list, both flags false and page 0, the result is just "items=15".
     */
    private String getFilterParam(boolean isAttention, boolean isRead, ArrayList<String> toList, int pageNo) {
        StringBuilder builder = new StringBuilder();
        boolean isPreviousNotNull = false;
        if (toList != null) {
            for (int i = 0; i < toList.size(); i++) {
                if (isPreviousNotNull) {
                    builder.append("&");
                }
                builder.append("participants[]=");
                builder.append(toList.get(i));
                isPreviousNotNull = true;
            }
        }
        // The isRead flag asks for unread messages, so the value sent is the fixed word "Unread"
        // rather than the boolean.
        if (isRead) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("status=");
            builder.append("Unread");
            isPreviousNotNull = true;
        }
        if (isAttention) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("attention=");
            builder.append(isAttention);
            isPreviousNotNull = true;
        }
        // A page of zero or less adds no page parameter.
        if (pageNo > 0) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("page=");
            builder.append(pageNo);
            isPreviousNotNull = true;
        }
        if (isPreviousNotNull) {
            builder.append("&");
        }
        builder.append("items=");
        builder.append(15);
        return builder.toString();
    }

    /**
     * Uses the same joining rule with a single "participants" value and no page or item count. For
     * example, toList "7" with isRead gives "participants=7&status=Unread".
     */
    private String getFilterParam(boolean isAttention, boolean isRead, String toList) {
        StringBuilder builder = new StringBuilder();
        boolean isPreviousNotNull = false;
        if (toList != null) {
            builder.append("participants=");
            builder.append(toList);
            isPreviousNotNull = true;
        }
        if (isRead) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("status=");
            builder.append("Unread");
            isPreviousNotNull = true;
        }
        if (isAttention) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("attention=");
            builder.append(isAttention);
        }
        return builder.toString();
    }

    /**
     * Like the three-argument builder, but for a page above zero it appends whatever
     * MsgFilter.getPageQueryParam returns. With page 0, toList "7" and both flags set, the result
     * is "participants=7&status=Unread&attention=true"; with nothing set, it is an empty string.
     */
    private String getFilterParam(int page, boolean isAttention, boolean isRead, String toList) {
        StringBuilder builder = new StringBuilder();
        boolean isPreviousNotNull = false;
        if (toList != null) {
            builder.append("participants=");
            builder.append(toList);
            isPreviousNotNull = true;
        }
        if (isRead) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("status=");
            builder.append("Unread");
            isPreviousNotNull = true;
        }
        if (isAttention) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            builder.append("attention=");
            builder.append(isAttention);
            isPreviousNotNull = true;
        }
        if (page > 0) {
            if (isPreviousNotNull) {
                builder.append("&");
            }
            String pageQueryParam = MsgFilter.getPageQueryParam(page);
            builder.append(pageQueryParam);
        }
        return builder.toString();
    }

    /**
     * The page is passed as an int here, unlike the string pages of the other requests. The reply
     * is parsed as a list of InboxMessage.
     */
    public void getImportantMessage(int page, InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).getImportantMessages(false, page, messageCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    /**
     * The page and filter number go to the service as strings, and searchCallback parses the reply
     * as a message list. Errors raised while starting the request go through this.callBack, which
     * already holds the passed callback.
     */
    public void search(String keyWord, int page, int filter, InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).search(false, searchCallback, keyWord, String.valueOf(page), String.valueOf(filter), ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() " + e.getMessage());
            this.callBack.onError("No messages.");
        }
    }


    /**
     * Limits the search to the given participants string. false is passed as the service's first
     * argument, and isLoderToBeShow is passed as its last argument.
     */
    public void search(String keyWord, int page, int filter, String participants, InboxMessageCallback callBack, boolean isLoderToBeShow) {
        try {
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).searchWithParticipants(false, searchCallback, keyWord, participants, String.valueOf(page), String.valueOf(filter), ctx, isLoderToBeShow);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() " + e.getMessage());
            this.callBack.onError("No messages.");
        }
    }

    /**
     * Sends the filter's query string for the given page along with the keyword, page and filter
     * number.
     */
    public void searchWithFilter(String keyWord, int page, int filter, MsgFilter msgFilter, InboxMessageCallback callBack) {
        try {
            String params = msgFilter.getFilterParam(page);
            this.callBack = callBack;
            MyInboxService.getInstance(ctx).searchWithMsgFilter(false, searchCallback, keyWord, params, String.valueOf(page), String.valueOf(filter), ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() " + e.getMessage());
            this.callBack.onError("No messages.");
        }

    }

    /**
     * Requests one page of a thread. messageThreadCallback parses the reply into a list of
     * MessageThread.
     */
    public void getMessageThread(String threadId, InboxMessageCallback callBack, int page, int size) {
        this.callBack = callBack;
        MyInboxService.getInstance(ctx).getMyInboxMessageThread(false, messageThreadCallback, threadId, ctx, page, size);
    }

    private WebServiceV2.WebServiceCallback filterRecepientCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // A null reply shows the network toast and then also reports onError(" "), because
            // isSuccess(null) is false.
            if (object == null) {
                showDefaultMsg();
            }
            if (!isSuccess(object)) {
                callBack.onError(" ");
                return;
            }
            Type type = new TypeToken<List<FilterContact>>() {
            }.getType();
            parseJson(object, type);
        }

    };

    /**
     * Shared by the inbox, patient-thread, filtered and important-message requests. A failed or
     * null reply reports onError with a single space; a good one is parsed into a list of
     * InboxMessage.
     */
    private WebServiceCallback messageCallback = new WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
            }
            if (!isSuccess(object)) {
                callBack.onError(" ");
                return;
            }
            parseJson(object);
        }
    };

    /**
     * Same checks as messageCallback, but hands the reply to parseJson1 so the callback also
     * receives the total count.
     */
    private WebServiceCallback messageCallback1 = new WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
            }
            if (!isSuccess(object)) {
                callBack.onError(" ");
                return;
            }
            parseJson1(object);
        }
    };

    /**
     * Only a "success" value of 1 counts. optInt returns 0 when the key is missing or not numeric,
     * and a null reply counts as failure, so handlers that only show a toast on null still end in
     * the failure branch.
     */
    private boolean isSuccess(JSONObject object) {
        if (object == null)
            return false;
        return object.optInt("success") == 1 ? true : false;
    }

    /**
     * Handles every search variant with the same checks and parsing as messageCallback.
     */
    private WebServiceCallback searchCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
            }
            if (!isSuccess(object)) {
                callBack.onError(" ");
                return;
            }
            parseJson(object);
        }
    };

    /**
     * Unlike the message handlers, it reports a failed reply as "Network error" and passes the
     * MessageThread element type to the generic parseJson.
     */
    private WebServiceCallback messageThreadCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
            }
            if (!isSuccess(object)) {
                callBack.onError("Network error");
                return;
            }
            Type type = new TypeToken<List<MessageThread>>() {
            }.getType();
            parseJson(object, type);
        }

    };

    /**
     * Reads the "message" array and converts it with Gson to a list of InboxMessage. A missing or
     * non-array "message" key raises JSONException, reported as "Unable to get json."; any other
     * failure is reported as "Network error".
     */
    protected void parseJson(JSONObject object) {
        List<InboxMessage> list = null;
        try {
            JSONArray array = object.getJSONArray("message");
            Type type = new TypeToken<List<InboxMessage>>() {
            }.getType();
            list = new Gson().fromJson(array.toString(), type);
            // A null result from Gson is reported as an error rather than delivered.
            if (list == null) {
                callBack.onError("Network error");
            } else
                callBack.onResponseRecieved(list);
        } catch (JSONException e) {
            callBack.onError("Unable to get json.");
        } catch (Exception e) {
            callBack.onError("Network error");
        }
        // Runs after success and after errors alike, because the catch blocks do not return.
        ctx = null;
    }

    /**
     * Delivers a Map instead of a list: "totalCount" from the reply (0 when absent, the optInt
     * default) and "msg" with the parsed messages. For example, totalCount 42 with three messages
     * gives {totalCount=42, msg=[three InboxMessage]}.
     */
    protected void parseJson1(JSONObject object) {
        List<InboxMessage> list = null;
        try {
            int count = object.optInt("totalCount");
            JSONArray array = object.getJSONArray("message");
            Type type = new TypeToken<List<InboxMessage>>() {
            }.getType();
            list = new Gson().fromJson(array.toString(), type);
            Map<String, Object> m = new HashMap<>();
            m.put("totalCount", count);
            m.put("msg", list);
            if (list == null) {
                callBack.onError("Network error");
            } else
                callBack.onResponseRecieved(m);
        } catch (JSONException e) {
            // Here a JSONException is reported with an empty string, unlike parseJson.
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("Network error");
        }
        ctx = null;
    }

    /**
     * Generic list parser: the element type comes from the Type argument, so the same code returns
     * FilterContact or MessageThread lists. The declared List<MessageThread> is not checked at
     * runtime because of generic erasure. Every failure is reported with an empty message.
     */
    protected void parseJson(JSONObject object, Type type) {
        List<MessageThread> list = null;
        try {
            JSONArray array = object.getJSONArray("message");
            list = new Gson().fromJson(array.toString(), type);
            callBack.onResponseRecieved(list);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
        ctx = null;
    }

    /**
     * Same as the generic parser but for contact categories, and it leaves the shared context in
     * place.
     */
    protected void parseContactJson(JSONObject object, Type type) {
        List<CategoryContact> list = null;
        try {
            JSONArray array = object.getJSONArray("message");
            list = new Gson().fromJson(array.toString(), type);
            callBack.onResponseRecieved(list);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
    }

    /**
     * Participant version. Its error text tells a missing "message" array apart from a Gson
     * failure, and it also keeps the context.
     */
    protected void parseParticipantJson(JSONObject object, Type type) {
        List<Participant> list = null;
        try {
            JSONArray array = object.getJSONArray("message");
            list = new Gson().fromJson(array.toString(), type);
            callBack.onResponseRecieved(list);
        } catch (JSONException e) {
            callBack.onError("Unable to get json.");
        } catch (Exception e) {
            callBack.onError("Unable to parse response.");
        }
    }

    /**
     * Passes true for the loader while fetching the compose contact list, which contactCallback
     * turns into CategoryContact objects.
     */
    public void getAllContactList(InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).getMyComposeAddContact(true, contactCallback, ctx);
    }

    /**
     * Attachments are flagged only for a non-empty list. A non-null empty list still adds
     * "attachment_with_path" as "[]" to the form, but the message is sent without the attachment
     * flag.
     */
    public void sendMailToContact(String msg, String subject, ArrayList<?> mediaInfoArrayList, ArrayList<String> toList, InboxMessageCallback callback, boolean isLoaderToBeShow) {
        this.callBack = callback;
        HashMap<String, String> params = getParams(msg, subject, mediaInfoArrayList, toList);
        boolean isWithAttachment = false;
        if (mediaInfoArrayList != null && mediaInfoArrayList.size() != 0)
            isWithAttachment = true;
        MyInboxService.getInstance(ctx).postCreateMessage(isLoaderToBeShow, composeCallback, params, ctx, isWithAttachment);
    }

    /**
     * Builds the form for a new message: subject, message text, the attachment items copied into a
     * JSON array string when the list is non-null, and "to" as a Gson JSON array such as
     * ["12","34"].
     */
    private HashMap<String, String> getParams(String msg, String subject, ArrayList<?> list, ArrayList<String> toList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", subject);
        params.put("message", msg);

        if (list != null) {
            int size = list.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                array.put(list.get(i));
            }
            params.put("attachment_with_path", array.toString());
        }
        params.put("to", new Gson().toJson(toList));
        return params;
    }

    /**
     * Copies every entry into a new HashMap, so the service gets its own map while the key and
     * value strings are shared.
     */
    private HashMap<String, String> getNameValuePairsParam(HashMap<String, String> params) {
        HashMap<String, String> postData = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            postData.put(entry.getKey(), entry.getValue());
        }
        return postData;
    }

    /**
     * Unlike most handlers, a null reply only shows the toast and returns without notifying the
     * callback. Exceptions thrown while handling are logged, not reported.
     */
    private WebServiceCallback contactCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
                return;
            }
            try {
                if (!isSuccess(object)) {
                    callBack.onError("Network error");
                    return;
                }
                Type type = new TypeToken<List<CategoryContact>>() {
                }.getType();
                parseContactJson(object, type);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "contactCallback" + e.getMessage());
            }
        }
    };

    /**
     * A successful send delivers the server's "message" text as a String. A failure reports
     * "Network error", and a null reply only shows the toast.
     */
    private WebServiceCallback composeCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
                return;
            }
            if (isSuccess(object)) {
                parseComposeResponse(object);
            } else {
                callBack.onError("Network error");
            }
        }
    };

    /**
     * participantsCallback parses the thread's participants into Participant objects.
     */
    public void getParticipents(String threadId, InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).getParticipents(false, participantsCallback, threadId, ctx);
    }

    /**
     * Follows the contactCallback pattern: a null reply only shows the toast, and a failed reply
     * reports "Network error".
     */
    private WebServiceCallback participantsCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
                return;
            }
            try {
                if (!isSuccess(object)) {
                    callBack.onError("Network error");
                    return;
                }
                Type type = new TypeToken<List<Participant>>() {
                }.getType();
                parseParticipantJson(object, type);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "contactCallback()" + e.getMessage());
            }
        }
    };

    /**
     * Reports template usage without touching callBack. The reply goes to an empty handler, and
     * nothing is reported to the caller.
     */
    public void updateMsgTemplateApi(String messageThreadId, MsgTemplate msgTemplate) {
        MyInboxService.getInstance(ctx).updateMsgTemplateUsage(false, new WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
            }
        }, messageThreadId, msgTemplate, ctx);
    }

    /**
     * This toast is shown by most handlers when the reply object is null.
     */
    private void showDefaultMsg() {
        Utils.showToastMsg(ctx, R.string.network_error_inbox);
    }

    /**
     * A missing "message" key is logged, and an empty string is delivered instead.
     */
    private void parseComposeResponse(JSONObject object) {
        String msg = "";
        try {
            msg = object.getString("message");

        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parseComposeResponse() " + e.getMessage());
        }
        callBack.onResponseRecieved(msg);
    }

    /**
     * Sets the attachment flag as in sendMailToContact, and copies the form through
     * getNameValuePairsParam before posting it.
     */
    public void postComment(String threadId, String msg, ArrayList<?> list, InboxMessageCallback callback, boolean isLoaderToBeShow) {
        this.callBack = callback;
        boolean isWithAttachment = false;
        if (list != null && list.size() != 0)
            isWithAttachment = true;
        HashMap<String, String> commentsParam = getCommentsParam(threadId, msg, list);
        // As in getInboxHelperInstance, destroy runs before getInstance, so the comment is posted
        // through the instance obtained afterwards.
        MyInboxService.destroy();
        MyInboxService.getInstance(ctx).postComments(isLoaderToBeShow, commentsCallback, getNameValuePairsParam(commentsParam), ctx, isWithAttachment);
    }

    /**
     * Comment form: thread id, message text and, when the list is non-null, the attachments as a
     * JSON array string. Unlike getParams, it has no subject or recipients.
     */
    private HashMap<String, String> getCommentsParam(String id, String msg, ArrayList<?> list) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("message", msg);
        if (list != null) {
            int size = list.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                array.put(list.get(i));
            }
            params.put("attachment_with_path", array.toString());
        }
        return params;
    }

    private WebServiceCallback commentsCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
                LogUtils.LOGD("WEB_RESPONSE", " response null ");
                return;
            }
            LogUtils.LOGD("WEB_RESPONSE", " response :: " + object);
            if (isSuccess(object)) {
                parseComposeResponse(object);
            } else {
                // On failure, the message text comes from string resources when a context is
                // available. After a parse has cleared ctx, the fixed English text is used
                // instead.
                if (ctx == null)
                    callBack.onError("Unable to send, please try again.");
                else {
                    String msg = ctx.getString(R.string.upload_image_error_msg);
                    callBack.onError(msg);
                }
            }
        }
    };

    /**
     * isRead is passed straight through as the service's flag, and attentionCallback reports the
     * outcome as a Boolean.
     */
    public void markAttantion(String messageId, boolean isRead, InboxMessageCallback callBack) {
        this.callBack = callBack;
        MyInboxService.getInstance(ctx).markAsAttention(false, isRead, attentionCallback, messageId, ctx);
    }

    private WebServiceCallback attentionCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // A null reply is dropped without calling back. Otherwise the Boolean from isSuccess
            // is delivered through onResponseRecieved, never through onError.
            if (object == null) {
                return;
            }
            boolean status = isSuccess(object);
            callBack.onResponseRecieved(status);
        }
    };

    /**
     * Marks the whole thread as read with the loader shown. readAllCallback behaves like
     * attentionCallback.
     */
    public void markReadAll(String threadId, InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).markAsRead(true, readAllCallback, threadId, ctx);
    }

    private WebServiceCallback readAllCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                return;
            }
            boolean status = isSuccess(object);
            callBack.onResponseRecieved(status);
        }
    };

    //get any message and mark it read
    public void makeMailStatusRead(InboxMessage inboxMessage) {
        // The badge is lowered below right away, without waiting for this request's reply, which
        // an empty handler ignores.
        MyInboxService.getInstance(ctx).makeMailStatusRead(false, new WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
            }
        }, inboxMessage.getId(), ctx);
        // Updating Badge count.
        BadgeHelper helper = BadgeHelper.newInstance();
        LogUtils.LOGD("MSG_COUNT", "unreadCount " + inboxMessage.getCommentCountUnread());
        // Lowers the sender's badge by the message's unread comment count, then broadcasts the
        // change. For example, three unread comments from one sender reduce that sender's count by
        // 3.
        helper.decreaseMsgCount(inboxMessage.getFrom(), inboxMessage.getCommentCountUnread());
        Utility.updateBadgeBroadcast(ctx);
    }

    /**
     * Same as the InboxMessage version, but takes the values directly and uses a callback that
     * receives "Success" or "fail". The badge is still updated before the reply arrives.
     */
    public void makeMailStatusRead(String threadId, int unreadCount, String from, InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).makeMailStatusRead(false, updateMessageStatusCallback, threadId, ctx);
        // Updating Badge count.
        BadgeHelper helper = BadgeHelper.newInstance();
        LogUtils.LOGD("MSG_COUNT", "unreadCount " + unreadCount);
        helper.decreaseMsgCount(from, unreadCount);
        Utility.updateBadgeBroadcast(ctx);
    }


    /**
     * Reports every outcome through onResponseRecieved as the string "Success" or "fail", never
     * through onError.
     */
    private WebServiceCallback updateMessageStatusCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject == null) {
                callBack.onResponseRecieved("fail");
                return;
            }
            if (isSuccess(jsonObject)) {
                if (callBack != null)
                    callBack.onResponseRecieved("Success");
                return;
            }
            callBack.onResponseRecieved("fail");
        }
    };

    /**
     * Deletes with the loader shown; deleteCallback passes the reply to handleResponse.
     */
    public void deleteMail(String id, InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).deleteMail(true, deleteCallback, id, ctx);
    }

    private WebServiceCallback deleteCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            handleResponse(object);
        }

    };

    /**
     * This method is to handle the response after delete.
     *
     * @param object object
     */
    protected void handleResponse(JSONObject object) {
        try {
            // A null reply shows the toast and then takes the failure branch, because
            // isSuccess(null) is false. Any exception, such as one from the callback, is logged
            // and not rethrown.
            if (object == null)
                showDefaultMsg();
            if (isSuccess(object)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Network error");
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Recipients go as a Gson JSON array under "forward", and the message id is passed separately.
     * forwardCallback reports "success" or "Unable to add participant".
     */
    public void forwardMail(String id, ArrayList<String> list, InboxMessageCallback callBack) {
        this.callBack = callBack;
        String params = getStringArray(list);
        HashMap<String, String> m = new HashMap<>();
        m.put("forward", params);
        MyInboxService.getInstance(ctx).forwardMail(true, forwardCallback, id, m, ctx);
    }

    /**
     * Sends an alert as a new message: "to" holds the JSON array of recipients, alongside the
     * subject and message text.
     */
    public void forwardAlert(ArrayList<String> toList, String subject, String msg, InboxMessageCallback callBack) {
        this.callBack = callBack;
        String params = getStringArray(toList);
        HashMap<String, String> paramc = new HashMap<>();
        paramc.put("to", params);
        paramc.put("subject", subject);
        paramc.put("message", msg);
        MyInboxService.getInstance(ctx).forwardAlert(true, forwardAlertCallback, paramc, ctx);
    }

    /**
     * Forwards a whole thread. The form carries the recipients, the thread id, and the text under
     * the "subject" key, and it shares forwardCallback with forwardMail.
     */
    public void forwardMessage(String id, ArrayList<String> list, String msg, InboxMessageCallback callBack) {
        this.callBack = callBack;
        String params = getStringArray(list);
        HashMap<String, String> m = new HashMap<>();
        m.put("forward", params);
        m.put("id", id);
        m.put("subject", msg);
        MyInboxService.getInstance(ctx).forwardThread(true, forwardCallback, m, ctx);
    }

    /**
     * Gson serializes the list as a JSON array, for example ["5","9"]; a null list becomes the
     * text null.
     */
    private String getStringArray(ArrayList<String> list) {
        return new Gson().toJson(list);
    }

    private WebServiceCallback forwardAlertCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // A null reply shows the toast, then reaches the failure branch through isSuccess.
            if (jsonObject == null)
                showDefaultMsg();
            if (isSuccess(jsonObject)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Network error");
            }
        }
    };

    private WebServiceCallback forwardCallback = new WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject == null)
                showDefaultMsg();
            if (isSuccess(jsonObject)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Unable to add participant");
            }
        }
    };

    /**
     * dasboardMsgCallback parses the reply into a single MsgModel.
     */
    public void getDashboardMsg(InboxMessageCallback callback) {
        this.callBack = callback;
        MyInboxService.getInstance(ctx).getDashboardMsg(false, dasboardMsgCallback, ctx);
    }

    private WebServiceCallback dasboardMsgCallback = new WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object == null) {
                showDefaultMsg();
                LogUtils.LOGD("WEB_RESPONSE", " response null ");
                return;
            }
            LogUtils.LOGD("WEB_RESPONSE", " response :: " + object);
            if (isSuccess(object)) {
                parseDashboardMsgResponse(object);
            } else {
                // The failure text is chosen as in commentsCallback: from resources while the
                // context is still set.
                if (ctx == null)
                    callBack.onError("Unable to send, please try again.");
                else {
                    String msg = ctx.getString(R.string.upload_image_error_msg);
                    callBack.onError(msg);
                }
            }

        }
    };

    /**
     * Here the message entry is a JSON object under Constants.MESSAGE_KEY, not an array. If it is
     * missing, the error is logged and the callback still receives null.
     */
    private void parseDashboardMsgResponse(JSONObject object) {
        MsgModel msg = null;
        try {
            Gson gson = new Gson();
            JSONObject messageObject = object.getJSONObject(Constants.MESSAGE_KEY);
            Type type = new TypeToken<MsgModel>() {
            }.getType();
            msg = gson.fromJson(messageObject.toString(), type);

        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parseDashboardMsgResponse() " + e.getMessage());
        }

        callBack.onResponseRecieved(msg);
    }
}
