/*
 * Lists message templates with search, pull-to-refresh and paged scrolling, and hands the chosen
 * template back to the calling activity as its result. One observer, registered in
 * onActivityCreated, stays on the view model's single LiveData, so every later search, refresh or
 * page result arrives through it without re-subscribing. The adapter field decides whether a
 * result replaces or extends the list: resetData nulls it so the next result builds a new adapter,
 * while a page load leaves it set so the result is appended. Picking a template opens a
 * confirmation dialog before the activity finishes.
 */
package com.prinevio.ichframework.inbox.views.activites.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.databinding.MsgChatTemplateFragmentBinding;
import com.prinevio.ichframework.inbox.KeyBoardUtils;
import com.prinevio.ichframework.inbox.ViewModelUtils;
import com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.inbox.views.adapter.RecyclerViewPaginator;
import com.prinevio.ichframework.inbox.views.fragments.BaseInboxFragment;

import java.util.List;

public class MsgChatTemplateFragment extends BaseInboxFragment {

    private MsgChatTemplateViewModel mViewModel;
    private SearchView mSearch;
    private View emptyView;
    private RecyclerView recyclerView;
    MsgChatTemplateFragmentBinding binding;
    private MsgChatTemplateAdapter adapter;
    /**
     * Context saved in onAttach; the listeners, adapter and dialog use it later.
     */
    private Context ctx;

    public static MsgChatTemplateFragment newInstance() {
        return new MsgChatTemplateFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating through data binding lets initAdapter hand the adapter to the layout via the
        // binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.msg_chat_template_fragment, container,
                false);
        View root = binding.getRoot();
        initViews(root);
        return root;
    }

    /**
     * The empty view and list are looked up here, before any result arrives, because
     * checkEmptyView switches between them.
     */
    private void initViews(View view){
        this.emptyView = view.findViewById(R.id.empty_view);
        initPullToRefresh(view);
        initRecycleview(view);
        setUpSearchView(view);
        setRefreshlistener();
    }

    private void setRefreshlistener() {
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a toast is shown and the spinner stopped; the request below still
                // goes out.
                if(!Utils.isOnline(ctx)){
                    showToastMessage(getResources().getString(R.string.error_network_unreachable));
                    cancelRefreshView();
                }
                // A refresh re-runs the current search text from page one into a fresh adapter.
                String query = mSearch.getQuery().toString();
                resetData();
                sendMsgTemplateRequest(query);

            }
        });
    }

    private void setUpSearchView(View view) {
        mSearch = (SearchView) view.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        // Closing the search clears the query and reloads the unfiltered list.
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                resetData();
                sendRefreshMsgRequest();
                mSearch.setQuery("",false);
                mSearch.onActionViewCollapsed();
                return true;
            }
        });
        // Shows the search field expanded but unfocused, so the keyboard does not open at start.
        mSearch.setIconified(false);
        mSearch.clearFocus();
    }

    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener(){
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submitting replaces the list with results for the typed text. Returning false leaves
            // the default submit handling to SearchView.
            resetData();
            sendMsgTemplateRequest(s);
            return false;
        }
        @Override
        public boolean onQueryTextChange(String s) {
            // Only clearing the text triggers a load: it hides the keyboard and reloads the full
            // list. Other edits wait for submit.
            if(s.length()==0) {
                KeyBoardUtils.closeKeyboard(ctx, mSearch.getWindowToken(), 0);
                resetData();
                sendRefreshMsgRequest();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must exist before the first request. The observer is tied to the
        // activity's lifecycle, not to the fragment's view.
        mViewModel = (MsgChatTemplateViewModel) ViewModelUtils.registerViewModel(this,MsgChatTemplateViewModel.class);
        getMsgTemplateRequest("");
    }

    /**
     * Requests the unfiltered first page into a new adapter.
     */
    private  void sendRefreshMsgRequest(){
        resetData();
        sendMsgTemplateRequest("");
    }

    /**
     * The returned LiveData is not used here, because it is the same instance already observed in
     * getMsgTemplateRequest, which delivers the result.
     */
    private void sendMsgTemplateRequest(String query){
        showRefreshView();
         mViewModel.getMsgTemplate(query);
    }

   /**
    * A null adapter makes the next result build a new list instead of appending to the old one.
    */
   private void resetData(){
        adapter = null;
   }

    private void getMsgTemplateRequest(String query){
        LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Default msg template request");
        String q = query;
        showRefreshView();
        // Each emission stops the spinner, fills or extends the list, then chooses between the
        // list and the empty view.
        mViewModel.getMsgTemplate(q).observe(getActivity(), new Observer<List<MsgTemplate>>() {
            @Override
            public void onChanged(List<MsgTemplate> msgTemplateList) {
                cancelRefreshView();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Data received from response");
                initAdapter(msgTemplateList);
                checkEmptyView(msgTemplateList);
            }
        });
    }

    /**
     * A null or empty result hides the list and shows the empty view. initAdapter has run just
     * before this call, so adapter is set.
     */
    private void checkEmptyView(List<MsgTemplate> templateList){
        if(templateList==null || templateList.size() == 0){
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter(List<MsgTemplate> list) {
        // A new adapter is built for a first page or after a reset. Otherwise the list is a
        // further page, and addAndRemoveLoading appends it and drops the loading row added in
        // loadMore.
        if(adapter == null) {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "new list data is created");
            adapter = new MsgChatTemplateAdapter(ctx, list);
            adapter.setListener(new RecycleViewItemclickListener(){

                @Override
                public void cardClicked(Object obj) {
                    LogUtils.LOGD("TEMPLATE_MSG","clicked");
                    // Tapping a template asks for confirmation before returning it.
                    showDeleteConfirmationDialog((MsgTemplate)obj);
                }

            });
            binding.setMsgTemplateAdapter(adapter);
        }else {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "List data is adding to list");
            adapter.addAndRemoveLoading(list);
        }
    }

    private void showDeleteConfirmationDialog(MsgTemplate msgTemplate){
        showTemplateConfirmDialog(ctx, msgTemplate);
    }

    /**
     * The negative button, labelled with the ok string, returns the template. The positive button,
     * labelled cancel, only closes the dialog.
     */
    private void showTemplateConfirmDialog(Context context, MsgTemplate msgTemplate){
        String buttonText = ctx.getResources().getString(R.string.msg_template_body);
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(context,
                new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        doReplaceTemplate(msgTemplate);
                    }
                });
        alertDialog.setTitle(context.getString(R.string.msg_template_header))
                .setSubTitle(buttonText)
                .setNegativeButton(context.getString(R.string.ok))
                .setPositiveButton(context.getString(R.string.cancel))
                .showDialog();
    }

    /**
     * Returns the template under the msg_template extra with RESULT_OK and closes the host
     * activity.
     */
    private void doReplaceTemplate(MsgTemplate msgTemplate){
        Intent intent = new Intent();
        intent.putExtra("msg_template", msgTemplate);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    private void initRecycleview(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // The paginator decides when to ask for more items; which page comes next depends on the
        // view model's last response.
        RecyclerViewPaginator recyclerViewPaginator = new RecyclerViewPaginator(recyclerView) {
            @Override
            public boolean isLastPage() {
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "isLastPage() " + mViewModel.isLastPage());
                return mViewModel.isLastPage();
            }

            @Override
            public void loadMore(Long start, Long count) {
                // start and count are only logged, because the page number comes from the view
                // model. Using the current search text keeps the next page within the same search.
                String query = mSearch.getQuery().toString();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore()  going to load more data:: with " +
                        "search " + query + " , start " + start + " count " + count);
                // A loading row is added only when a next page was actually requested. It is
                // removed when that page arrives through the observer.
                if(mViewModel.loadMoreData(query)) {
                    LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore() loading data");
                    adapter.addLoading();
                }
            }
        };
        recyclerView.addOnScrollListener(recyclerViewPaginator);
    }
}
