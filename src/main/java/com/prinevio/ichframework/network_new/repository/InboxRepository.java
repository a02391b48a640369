package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.di.MessageListApiResponse;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.repository.HttpUtil;
import com.prinevio.ichframework.di.service.ServiceController;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.socket.BadgeHelper;

import java.util.HashMap;

import javax.inject.Inject;

import retrofit2.Call;

/**
 * Inbox message calls. Badge updates use the application context held by Repository.
 */
public class InboxRepository extends Repository {

    @Inject
    public InboxRepository(final WebServiceApi api, final Application appContext) {
        super(api, appContext);
    }


    /**
     * Enqueues the message list call and posts its result into the returned LiveData.
     */
    public LiveData<MessageListApiResponse> getInboxMessage(HashMap<String, Object> params) {

        // The Call is enqueued, not executed, so the returned LiveData stays empty until
        // ServiceController posts the result.
        Call<MessageListApiResponse> call = api.getMessage(params);
        ServiceController controller = new ServiceController();
        MutableLiveData<MessageListApiResponse> messageListApiResponseMutableLiveData =
                new MutableLiveData<>();
        controller.enqueCall(messageListApiResponseMutableLiveData, call);
        return messageListApiResponseMutableLiveData;

    }


    public LiveData<ApiResponse<MessageListApiResponse>> getInboxMessage1(HashMap<String, Object> params) {

        LiveData<ApiResponse<MessageListApiResponse>> messageListApiResponseMutableLiveData =
                api.getMessage1(params);

        ServiceController controller = new ServiceController();

        return messageListApiResponseMutableLiveData;

    }


    public LiveData<ApiResponse<TestApiResponse>> deleteMsg(String msgId) {
        return api.deleteMsg(msgId);
    }

    public LiveData<ApiResponse<TestApiResponse>> readMsg(InboxMessage message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "Read");
        LiveData<ApiResponse<TestApiResponse>> liveData = api.readMsg(message.getId(),hashMap);
        // getValue() is read right after the call returns, so the LiveData must already hold a
        // value. A null value throws NullPointerException.
        if(liveData.getValue().isSuccessful()) {
            BadgeHelper.newInstance().decreaseMsgCount(message.getFrom(),message.getCommentCountUnread());
            Utility.updateBadgeBroadcast(appContext);
        }
        // These badge updates run whatever the result of the call was.
        BadgeHelper.newInstance().decreaseMsgCount(message.getFrom(),message.getCommentCountUnread());
        Utility.updateBadgeBroadcast(appContext);
        return liveData;
    }

    public LiveData<ApiResponse<TestApiResponse>> markAsRead(InboxMessage message) {
        HashMap hashMap = new HashMap();
        // Sends "readall" instead of "status" to the same readMsg endpoint that readMsg uses.
        hashMap.put("readall", "true");
        LiveData<ApiResponse<TestApiResponse>> liveData = api.readMsg(message.getId(),hashMap);
        // The same rule applies here: a LiveData without a value yet throws NullPointerException.
        if(liveData.getValue().isSuccessful()) {
            BadgeHelper.newInstance().decreaseMsgCount(message.getFrom(),message.getCommentCountUnread());
            Utility.updateBadgeBroadcast(appContext);
        }
        return liveData;
    }


    /**
     * url is passed to readMsg where a message id is passed elsewhere.
     */
    public LiveData<ApiResponse<TestApiResponse>> markReadAll(String url) {
        HashMap hashMap = new HashMap();
        hashMap.put("readall", "true");
        return api.readMsg(url,hashMap);
    }

    public LiveData<ApiResponse<TestApiResponse>> forwardMsg(String url, HashMap<String, String> map) {
        return api.forwardMsg(url,map);
    }
    public LiveData<ApiResponse<TestApiResponse>> forwardThread(HashMap<String, String> hashMap) {
        return api.forwardThread(hashMap);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getImportentMsg(boolean important, int pageCount) {
        return api.getImportentMsg(important, pageCount);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getPatientMsg(String unitId) {
        return api.getPatientMsg(unitId);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getParticipantsMsgWithPaging(String participantId, int page, int pageCount) {
        return api.getParticipantsMsgWithPaging(participantId, page, pageCount);
    }

    public LiveData<ApiResponse<TestApiResponse>> postComments(HashMap<String, String> map, boolean isMutipartForm) {
        // When the flag is set, the map is sent as a multipart body built with the application
        // context. Otherwise it is sent as a plain map.
        if (isMutipartForm) {
            return api.postComments(new HttpUtil().getRequestBodyMultipart(appContext, map));
        }
        else return api.postComments(map);
    }

    public LiveData<ApiResponse<TestApiResponse>> createMessage(HashMap<String, String> map, boolean isMutipartForm) {
        return api.createMessage(map);
    }
    public LiveData<ApiResponse<TestApiResponse>> forwardAlert(HashMap<String, String> map) {
        return api.forwardAlert(map);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> searchMessage(String query, int searchType, int pageCount) {
        return api.searchMsg(query, searchType, pageCount);
    }
    public LiveData<ApiResponse<MessageListApiResponse>> searchMessageWithParticipants(String query, String participants , int searchType, int pageCount) {
        return api.searchMsgWithParticipants(query, participants, searchType, pageCount);
    }
}
