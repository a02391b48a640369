/*
 * Thin view model for a message thread that turns UI arguments into request parameters and hands
 * them to an injected InboxRepository, returning its LiveData unchanged. The constructor injects
 * the repository through the application's API component, so that must finish before any method is
 * called. Comment and forward parameters are built by InboxUtil.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import androidx.lifecycle.LiveData;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class InboxThreadViewModel extends BaseViewModel {
    private String TAG = "InboxThreadViewModel";
    @Inject
    protected InboxRepository repository;

    public InboxThreadViewModel() {
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    /**
     * The attachment flag is true only for a non-null, non-empty list, yet getCommentsParam still
     * adds "attachment_with_path" as "[]" for an empty list, so that request goes out with the key
     * present and the flag false.
     */
    public LiveData<ApiResponse<TestApiResponse>> postComment(String msgId, String comments, ArrayList<?> list) {
        boolean isAttachmentsAvailable = list != null && list.size() != 0;
        HashMap<String, String> params = InboxUtil.getCommentsParam(msgId, comments, list);
        return repository.postComments(params, isAttachmentsAvailable);
    }

    public LiveData<ApiResponse<TestApiResponse>> makeMailStatusRead(InboxMessage message) {
        return repository.readMsg(message);
    }

    public LiveData<ApiResponse<TestApiResponse>> markReadAll(String topId) {
        return repository.markReadAll(topId);
    }

    /**
     * Only the "forward" key is put in the map, holding the user ids as a JSON array such as
     * ["7","9"]; the message id travels as a separate repository argument.
     */
    public LiveData<ApiResponse<TestApiResponse>> forwardMail(String msgId, ArrayList<String> userList) {
        String forwardUsers = InboxUtil.getStringArray(userList);

        HashMap<String, String> param = new HashMap<>();
        param.put("forward", forwardUsers);
        return repository.forwardMsg(msgId, param);
    }
}
