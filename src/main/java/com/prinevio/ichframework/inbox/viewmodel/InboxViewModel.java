/*
 * View model for the inbox list that sends paging, delete, read, forward and attention-message
 * requests to an injected InboxRepository and returns the repository's LiveData. The constructor
 * injects the repository through the application's API component, which must happen before any
 * request. Every request method, getMessage by way of getFilteredMessage, catches any exception
 * thrown while building or issuing the request, logs it and returns null, so callers must check
 * for null before observing the result.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import androidx.lifecycle.LiveData;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.MessageListApiResponse;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.fragments.MsgFilter;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class InboxViewModel extends BaseViewModel {
    private String TAG = "MessageViewModel";
    @Inject
    protected InboxRepository repository;
    /**
     * Page size sent with every list request under the "items=" key.
     */
    private static final int ITEMT_COUNT = 10;
    public InboxViewModel() {
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getMessage(int page, MsgFilter filter){
            return getFilteredMessage(page, filter);
    }

    public LiveData<ApiResponse<MessageListApiResponse>> getFilteredMessage(int page, MsgFilter filter){
        try {
            HashMap<String, Object> param = getFilterParam1(filter, page);
            LogUtils.LOGD(TAG, "getFilteredMessage(): " + param);
            return repository.getInboxMessage1(param);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
        }
        return null;
    }

    /**
     * The map holds "page=" only for pages above zero, stored as a string, and always holds
     * "items=" as the Integer 10; page 0 therefore sends only the item count, while page 2 sends
     * "2" and 10.
     */
    private HashMap<String, Object> getFilterParam1(MsgFilter filter, int page) {
        HashMap<String, Object> param = new HashMap<>();

        if(page > 0){
            param.put("page=", String.valueOf(page));
        }
        param.put("items=", ITEMT_COUNT);
        return param;
    }

    public LiveData<ApiResponse<TestApiResponse>> deleteMessage(String msgId) {
        try {
            return repository.deleteMsg(msgId);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "deleteMessage() " + e.getMessage());
        }
        return null;
    }

    public LiveData<ApiResponse<TestApiResponse>> readMessage(InboxMessage message) {
        try {
            return repository.readMsg(message);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "readMessage() " + e.getMessage());
        }
        return null;
    }
    
    /**
     * Unlike InboxThreadViewModel.forwardMail, the map here carries "id" and "subject" alongside
     * "forward", and the id is also passed to the repository as its own argument.
     */
    public LiveData<ApiResponse<TestApiResponse>> forwardMessage(String msgId, ArrayList<String> userList, String strSubject) {
        try {
           HashMap<String, String> param = InboxUtil.getForwardParamMap(msgId, userList, strSubject);
           return repository.forwardMsg(msgId, param);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "readMessage() " + e.getMessage());
        }
        return null;
    }

    /**
     * Passes the view-all flag and the page straight to the repository without building a
     * parameter map.
     */
    public LiveData<ApiResponse<MessageListApiResponse>> getAttentionMsg(boolean isViewAllVisible, int page){
        try {
            return repository.getImportentMsg(isViewAllVisible, page);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "readMessage() " + e.getMessage());
        }
        return null;
    }
}
