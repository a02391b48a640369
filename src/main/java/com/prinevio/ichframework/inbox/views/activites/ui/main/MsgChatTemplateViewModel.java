/*
 * Fetches message templates page by page through MsgChatTemplateHelper and publishes each page on
 * one LiveData, which the fragment observes once. The last response is kept so isLastPage and
 * loadMoreData can tell whether more pages exist and which page comes next. loaderState holds a
 * visible or gone progress flag around each request. Errors are shown as a toast and publish
 * nothing.
 */
package com.prinevio.ichframework.inbox.views.activites.ui.main;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.helper.MsgChatTemplateHelper;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.inbox.popup.MsgTemplateResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgChatTemplateViewModel extends AndroidViewModel {

    public MutableLiveData<String> error = new MutableLiveData<>();
    public MutableLiveData<String> query= new MutableLiveData<>();
    public MutableLiveData<Integer> loaderState = new MutableLiveData<>();
    public MutableLiveData<Boolean> emptyView = new MutableLiveData<>();
    private MsgTemplateResponse templateResponse = new MsgTemplateResponse();
    /**
     * Created on the first request and reused afterwards, so an observer attached once receives
     * every later page or search result.
     */
    private MutableLiveData<List<MsgTemplate>> templatesMutableLiveData;
    public MsgChatTemplateViewModel(Application context) {
        super(context);
    }

    /**
     * Holds View.VISIBLE or View.GONE; if the field is null, it is recreated with GONE.
     */
    public MutableLiveData<Integer> getLoaderState() {
        if (loaderState == null) {
            loaderState = new MutableLiveData<>();
            loaderState.setValue(View.GONE);
        }
        return loaderState;
    }

    public void showProgress() {
        getLoaderState().setValue(View.VISIBLE);
    }

    public void hideProgress() {
        getLoaderState().setValue(View.GONE);
    }


    private int position = 0;
    /**
     * Always starts a new query at page 1 and returns the shared LiveData; the result arrives
     * later through it.
     */
    LiveData<List<MsgTemplate>> getMsgTemplate(String query){
       if (templatesMutableLiveData == null) {
            templatesMutableLiveData = new MutableLiveData<>();
        }
       currentPage = 1;
        getTemplateFromServer(query,currentPage);
       return templatesMutableLiveData;
    }


    /**
     * Same as getMsgTemplate but for a given page, and without returning the LiveData.
     */
    private void getMsgTemplatePage(String query, int page){
            if (templatesMutableLiveData == null) {
                templatesMutableLiveData = new MutableLiveData<>();
            }
            getTemplateFromServer(query, page);
    }

    /**
     * A new helper is built for each request. Results are published with setValue, which LiveData
     * accepts only on the main thread.
     */
    private void getTemplateFromServer(String query, int page) {
        showProgress();
        MsgChatTemplateHelper chatTemplateHelper =
                new MsgChatTemplateHelper(getApplication());
        chatTemplateHelper.geMsgChatTemplate(query, page, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String errMsg) {
                hideProgress();
                showToastMsg(errMsg);
            }
            @Override
            public void onResponseRecieved(Object obj) {
                hideProgress();
                // The whole response replaces the previous one, because its load-more flag and
                // page number drive the next loadMoreData.
                templateResponse = (MsgTemplateResponse) obj;
                List<MsgTemplate> list = templateResponse.getMessage();
                templatesMutableLiveData.setValue(list);
            }
        });
    }

    private int currentPage = 1;

    private void showToastMsg(String errMsg) {
        Utils.showToastMsg(getApplication(), errMsg);
    }

    /**
     * With no stored response, there are no more pages.
     */
    public boolean isLastPage() {
        if (templateResponse == null) {
            return true;
        }
        return !templateResponse.isLoadMore();
    }

    /**
     * Requests the page after the stored response's page. If the last response was page 2 and
     * allows more, page 3 is fetched and true is returned; otherwise nothing is sent and false is
     * returned.
     */
    public boolean loadMoreData(String query){
        if(templateResponse.isLoadMore()){
            getMsgTemplatePage(query,templateResponse.getCurrentPage() + 1);
            return true;
        }
        return false;
    }

    /**
     * Builds 20 placeholder templates. Each subject includes a counter that keeps running across
     * calls, plus the given start and count.
     */
    private List<MsgTemplate> getDummyData(Long start, Long count){
        ArrayList<MsgTemplate> list = new ArrayList<>();
        for (int i = 0; i < 20; i++){
            MsgTemplate template = new MsgTemplate();
            template.setSubject("Subject " + position++ + " start " + start + " Count " + count);
            list.add(template);
        }
        return list;
    }
}
