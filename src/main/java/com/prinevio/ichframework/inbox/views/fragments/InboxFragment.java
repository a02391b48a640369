/*
 * Shows a paged, searchable and filterable list of inbox messages, opens a chosen message through
 * an InboxCallbacks listener, and keeps the list current from pull-to-refresh, local broadcasts,
 * socket updates and deep-link notifications. Each load goes through the InboxHelper singleton
 * with an InboxMessageCallback. The callback replaces myInboxMessageList with the returned page,
 * and most paths then call updateListView, which creates the InboxAdapter on first use and later
 * hands new data to the BaseListview. Paging state (page, pageSearch, isLatMsg) and filter state
 * (msgFilter, its mirrored flags and recepientFilter) are shared fields that the refresh, filter,
 * search and load-more paths all read. onCreate must run before onCreateView, whose first load
 * uses the patientId and msgFilter prepared there, and initViews must set up the SearchView before
 * the endless-scroll listener reads it.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.KeyBoardUtils;
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.popup.InboxUnreadFilterPopup;
import com.prinevio.ichframework.inbox.popup.PopupFilterCallback;
import com.prinevio.ichframework.inbox.popup.PopupMenu;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prinevio.ichframework.inbox.views.BaseListview;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.adapter.InboxAdapter;
import com.prinevio.ichframework.inbox.views.callbacks.InboxCallbacks;
import com.prinevio.ichframework.network.MyInboxService;
import com.prinevio.ichframework.socket.SocketMsg;

import java.util.ArrayList;

/**
 * Inbox list fragment that also serves as the list's click and long-click listener and as the
 * adapter's attachment-download callback, so row taps, delete prompts and downloads all come back
 * into this class.
 */
public class InboxFragment extends BaseInboxFragment implements AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener, InboxAdapter.DownloadFileCallback {
    public static final String TAG = "InboxFragment";
    public static final String DEEP_LINK_MSG_INBOX = "DEEP_LINK_MSG_INBOX";
    /**
     * Request code that onActivityResult checks; a reload happens only when a result carries this
     * code together with RESULT_OK.
     */
    final int REQUEST_CODE = 1;
    /**
     * Set through setCallback and may stay null; receives onItemSelected with the message to show
     * in the detail pane, or null to clear that pane.
     */
    private InboxCallbacks mcallback;
    /**
     * Row index saved when a delete is confirmed, so that deleteCallback can remove the same row
     * once the asynchronous delete response arrives.
     */
    private int selectedPosition = -1;
    private InboxViewModel mViewModel;

    private BaseListview listview = null;
    private InboxAdapter adapter = null;
    /**
     * Holds only the most recent response page, because every success callback assigns the
     * returned list to it; it is first created in onCreateView, before the first request is sent.
     */
    private ArrayList<InboxMessage> myInboxMessageList = null;
    /**
     * Page size for all paged requests; loadMore and loadMoreSearch also use it to work out the
     * next page number from how many rows are loaded.
     */
    public static final int ITEM_PER_PAGE = 15;
    /**
     * One-based page number for inbox and filter requests; every refresh path sets it back to 1
     * before it sends a request.
     */
    private int page = 1;
    /**
     * One-based page number for search requests, kept apart from page so that paging through
     * search results does not disturb inbox paging; resetSearch sets it back to 1.
     */
    private int pageSearch = 1;
    private TextView txtNew;
    /**
     * Set to true when a response returns no messages; the endless-scroll listener then removes
     * the loading footer instead of asking for another page.
     */
    boolean isLatMsg = false;
    private SearchView mSearch;
    private String queryString;

    /**
     * Never reassigned in this class, so loadMore skips its request only when the page it works
     * out equals 1.
     */
    private int currentPage = 1;

    private ImageView filterImgView;
    private View emptyView = null;
    /**
     * Important-only filter flag; it prefills the filter dialogs and, together with isUnreadFilter
     * and recepientFilter, decides which branch a refresh takes.
     */
    public boolean impMsgFilter;
    public boolean isUnreadFilter;
    /**
     * Participant ids picked in the last filter dialog; the refresh paths use a non-empty list to
     * pick the participant-filtered request.
     */
    public ArrayList<String> recepientFilter;
    /**
     * Copy of the important flag, set from the same dialog result as impMsgFilter; the refresh
     * paths read it to choose the important-messages request.
     */
    private boolean importantFilterFlag;

    /**
     * When true, refreshAndSelectDefault and getMessageByPatientIdWithPaging empty the adapter and
     * list before they show the next response, then set it back to false so that later pages are
     * not wiped.
     */
    private boolean isClearListItem = false;
    private boolean isDocApp;
    /**
     * Set by sendSearchRequest; the search close listener reloads the inbox only when a search
     * actually ran.
     */
    private boolean hassearchResult = false;
    private boolean isShowThread = false;
    private String patientId = null;
    /**
     * Set to true by the first patient-thread response; from then on refreshes reload the patient
     * thread instead of the full inbox.
     */
    private boolean refreshByPatientId = false;
    /**
     * Marks that a selection comes from a pull-down refresh; pushActivity reads it once and clears
     * it.
     */
    private boolean isFromRefresh = false;
    /**
     * Filter sent to getFilterMsg; onCreate creates it, the filter dialogs rebuild it, and the
     * unread popup's cancel sets it back to null.
     */
    private MsgFilter msgFilter = null;
    /**
     * Message id from a deep link that arrived before the adapter existed; updateListView selects
     * it after the first load and then clears it.
     */
    private String msgidFromDashboard = null;

    /**
     * Search Txt Query Listener
     */
    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener() {
        // Every submit restarts at search page 1; in medical-summary mode the search is limited to
        // the current patient. Returning false leaves SearchView's default submit handling in
        // place.
        @Override
        public boolean onQueryTextSubmit(String query) {
            resetSearch();
            if (isIsfromMedicalSummary()) {
                sendSearchRequest(query,patientId, pageSearch, ITEM_PER_PAGE);
            } else {
                sendSearchRequest(query, pageSearch, ITEM_PER_PAGE);
            }
            return false;
        }

        // Typing alone never searches; only clearing the text reacts, by hiding the keyboard and
        // reloading the unsearched list through sendRefreshMsgRequest. Returning true marks that
        // case as handled.
        @Override
        public boolean onQueryTextChange(String newText) {
            //If search box is cleared reset search and refresh the messages from server
            if (newText.length() == 0) {
                closeKeyboard();
                resetSearch();
                sendRefreshMsgRequest();
                return true;
            }
            return false;
        }
    };

    /**
     * Show Filter pop up using PopUpMenu for Patient and Doc app showMessageUnreadFilter - Patient
     */
    View.OnClickListener onUnReadfilterClick = new View.OnClickListener() {
        // Unread-only popup used outside the doctor app. A choice clears the important filter,
        // starts again at page 1 and rebuilds msgFilter with only the unread flag. In the doctor
        // app it also adds the current patient as a participant.
        @Override
        public void onClick(View v) {
            new PopupMenu().showMessageUnreadFilter(v, ctx, isUnreadFilter, new InboxUnreadFilterPopup.InboxUnreadFilterCallback() {
                @Override
                public void onUnreadFilterChange(boolean isMsgUnreadFilter) {
                    impMsgFilter = false;
                    page = 1;
                    isUnreadFilter = isMsgUnreadFilter;
                    page = 1;
                    // Reuses the existing filter but clears it first, so that participants or
                    // flags from an earlier filter are not carried into this request.
                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    } else {
                        msgFilter.clear();
                    }
                    msgFilter.setUnReadMsg(isMsgUnreadFilter);
                    if (isDocApp && patientId != null && patientId.length() > 0) {
                        msgFilter.addParticipant(patientId);
                    }
                    getFilterMsg(msgFilter);
                }

                @Override
                public void onCancel() {
                    // Cancel drops the filter completely; later getFilterMsg calls then receive
                    // null, which leaves the filter icon unchanged and requests without criteria.
                    if (msgFilter != null) {
                        msgFilter.clear();
                        msgFilter = null;
                    }
                }
            });
        }
    };


    /**
     * Dialog for getting filter data filter -> Doc App
     */
    View.OnClickListener onfilterClick = new View.OnClickListener() {
        // Full filter dialog for the doctor app when not in medical-summary mode. onDone stores
        // the chosen flags and participants in the fields, rebuilds msgFilter from scratch and
        // reloads page 1.
        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu();
            if (msgFilter != null) {
                // Copies the unread state out of msgFilter first, so that the dialog opens with
                // what the current filter applies, including a value set by getMyInboxMessage from
                // the dashboard preference.
                isUnreadFilter = msgFilter.isUnReadMsg;
            }
            menu.showEditDialog(v, ctx, impMsgFilter, isUnreadFilter, recepientFilter, queryString, new PopupFilterCallback() {
                @Override
                public void onCancel() {
                    // Cancel only empties the criteria and keeps the object, unlike the unread
                    // popup, which sets msgFilter to null.
                    if (msgFilter != null) {
                        msgFilter.clear();
                    }
                }

                @Override
                public void onDone(boolean isFilter, boolean isUnreadFilter, ArrayList<String> participants, String queryString) {
                    impMsgFilter = isFilter;
                    InboxFragment.this.isUnreadFilter = isUnreadFilter;
                    importantFilterFlag = isFilter;
                    InboxFragment.this.queryString = queryString;
                    if (recepientFilter != null) {
                        recepientFilter.clear();
                    } else {
                        recepientFilter = new ArrayList<String>();
                    }

                    // The patient id is appended to the dialog's own list before it is copied, so
                    // it ends up in recepientFilter and in msgFilter's participants.
                    if (isDocApp && patientId != null && patientId.length() > 0) {
                        participants.add(patientId);
                    }

                    recepientFilter.addAll(participants);

                    page = 1;
                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    }

                    // The filter is cleared before the new values are set, so a criterion turned
                    // off in the dialog does not survive from the earlier filter.
                    msgFilter.clear();
                    msgFilter.setImpMsg(isFilter);
                    msgFilter.isUnReadMsg = isUnreadFilter;
                    msgFilter.setParticipants(participants);
                    msgFilter.setPatientId(patientId);
                    msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());
                    getFilterMsg(msgFilter);
                }

            });
        }
    };

    /**
     * Show Filter pop up using PopUpMenu impMsgFilter -> Doc App
     */
    View.OnClickListener onfilterUnreadAttantionClick = new View.OnClickListener() {
        // Filter dialog for medical-summary mode (chosen in setupFilter). Unlike onfilterClick, it
        // does not read the unread state back from msgFilter first, and it adds the patient id
        // only to msgFilter, not to recepientFilter.
        @Override
        public void onClick(View v) {
            new PopupMenu().showFilterUnreadAttantionDialog(v, ctx, impMsgFilter, isUnreadFilter, recepientFilter, queryString, new PopupFilterCallback() {
                @Override
                public void onCancel() {
                    if (msgFilter != null) {
                        msgFilter.clear();
                    }
                }

                @Override
                public void onDone(boolean isFilter, boolean isUnreadFilter, ArrayList<String> participants, String queryString) {
                    impMsgFilter = isFilter;
                    InboxFragment.this.isUnreadFilter = isUnreadFilter;
                    importantFilterFlag = isFilter;
                    InboxFragment.this.queryString = queryString;
                    if (recepientFilter != null) {
                        recepientFilter.clear();
                    } else {
                        recepientFilter = new ArrayList<String>();
                    }
                    recepientFilter.addAll(participants);
                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    }
                    msgFilter.clear();
                    msgFilter.setImpMsg(isFilter);
                    msgFilter.isUnReadMsg = isUnreadFilter;
                    msgFilter.setParticipants(participants);
                    // Adds the patient only when an id is known; an empty or null id leaves the
                    // participants exactly as chosen in the dialog.
                    if (patientId != null && patientId.length() > 0) {
                        msgFilter.addParticipant(patientId);
                        msgFilter.setPatientId(patientId);
                    }
                    msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());
                    page = 1;
                    getFilterMsg(msgFilter);
                }
            });
        }
    };

    /**
     * Prepares state before any view exists: it reads the current patient from shared preferences,
     * makes sure msgFilter is present and registers the deep-link receiver, which onDestroy
     * unregisters. The socket listener is attached only on phones, because tablets react to the
     * refresh_socket broadcast instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting value only; setPatientId can replace it, and onDestroyView sets it back to
        // null.
        patientId = com.prinevio.ichframework.db.AppSharedPref.getDoctorPatient(ctx);
        mViewModel = ViewModelProviders.of(this).get(InboxViewModel.class);
        if (msgFilter == null) {
            msgFilter = new MsgFilter();
        }
        registerInboxNotificationBroadcastReceiver();
        if(!isTablet()) {
            setSocketFragmentListener(lis,"");
        }
        LogUtils.LOGE(TAG, "onCreate() ");
    }

    /**
     * Builds the list and its listeners, registers the two list receivers, which onDestroyView
     * unregisters, and starts the first load. myInboxMessageList is created before
     * getMyInboxMessage because the response callback clears that list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_inbox_fragment, container, false);
        initViews(view);
        listview = view.findViewById(R.id.listview_layout);
        initPullToRefresh(view);
        emptyView = view.findViewById(android.R.id.empty);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        myInboxMessageList = new ArrayList<>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh_list"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(refreshSocket,
                new IntentFilter("refresh_socket"));
        getMyInboxMessage(page, ITEM_PER_PAGE);
        isClearListItem = true;
        showRefreshView();
        // Endless-scroll hooks: loadData runs when the list reaches its end, and onTop allows
        // swipe-to-refresh only while the list is scrolled to the top.
        listview.setListener(new BaseListview.EndlessListener() {
            @Override
            public void loadData() {
                if (isLatMsg) {
                    removeLoading(true);
                } else {
                    // The query is read from the SearchView at scroll time and trimmed, so a query
                    // of only spaces pages the normal inbox and not a search.
                    String queryString = mSearch.getQuery().toString().trim();
                    if (queryString.length() > 0) {
                        loadMoreSearch(queryString);
                    } else {
                        loadMore();
                    }
                }
            }

            @Override
            public void onTop(boolean show) {
                enableSwipeContainer(show);
            }
        });
        return view;
    }

    private void loadMoreWithFilter() {

    }

    /**
     * To load more msg when there are no filter applied
     */
    private void loadMore() {
        if (adapter == null) {
            return;
        }
        // With nothing loaded, page keeps its current value.
        if (myInboxMessageList.size() > 0) {
            int pageNo = adapter.getCount() / ITEM_PER_PAGE;
            int totalpage = 2;
            if (myInboxMessageList.size() % ITEM_PER_PAGE == 0) {
                totalpage = 1;
            }
            pageNo = pageNo + totalpage;
            page = pageNo;
        }

        // Matching currentPage means there is nothing new to ask for, so the loading footer is
        // simply removed.
        if (currentPage == page) {
            removeLoading();
        } else {
            LoadMoreMessageAll(page, ITEM_PER_PAGE, msgFilter);
        }
    }

    /**
     * Loads More msg for Search query
     */
    private void loadMoreSearch(String query) {
        if (adapter == null) {
            return;
        }

        if (myInboxMessageList.size() > 0) {
            int pageNo = adapter.getCount() / ITEM_PER_PAGE;
            int totalpage = 2;
            if (adapter.getCount() % ITEM_PER_PAGE == 0) {
                totalpage = 1;
            } else {
                removeLoading();
                isLatMsg = true;
            }
            pageNo = pageNo + totalpage;
            pageSearch = pageNo;
        }
        // Medical-summary mode limits load-more searches to the current patient, matching the
        // first search sent from onQueryTextSubmit.
        if (isIsfromMedicalSummary()) {
            sendLoadMoreSearchMessage(query,patientId, pageSearch, ITEM_PER_PAGE);
        } else {
            sendLoadMoreSearchMessage(query, pageSearch, ITEM_PER_PAGE);
        }
    }

    /**
     * Fetches the next filtered page and passes it to the list view without clearing existing
     * rows. An empty page sets isLatMsg so that scrolling stops asking. The null-context check
     * covers a fragment that is no longer attached.
     */
    private void LoadMoreMessageAll(int pageNo, int pageSize, MsgFilter filter) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).getFilteredMessage(pageNo, filter, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                if (value == null) {
                    cancelRefreshView();
                    return;
                }
                // The cast assumes the helper delivers an ArrayList of InboxMessage; a null value
                // was already handled above.
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    return;
                } else {
                    isLatMsg = false;
                }

                if (value instanceof ArrayList) {
                    if (adapter == null) {
                        return;
                    }
                    // After this, myInboxMessageList holds only this page, and that is the size
                    // loadMore's remainder check reads on the next scroll.
                    myInboxMessageList = results;
                    listview.addNewData(myInboxMessageList);
                    adapter.refresh();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        });
    }

    /**
     * gets Msg from server to show the results for load more search
     *
     * @param query
     */
    private void sendLoadMoreSearchMessage(String query, String patientId,int pageNo, int pageSize) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).search(query, pageNo, pageSize, patientId,new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    return;
                } else {
                    isLatMsg = false;
                }

                if (value instanceof ArrayList) {
                    if (adapter == null) {
                        return;
                    }
                    myInboxMessageList = results;
                    listview.addNewData(myInboxMessageList);
                    adapter.refresh();
                }

            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        },true);
    }

    /**
     * gets Msg from server to show the results for load more search
     * @param query
     */
    private void sendLoadMoreSearchMessage(String query, int pageNo, int pageSize) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).search(query, pageNo, pageSize, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    return;
                } else {
                    isLatMsg = false;
                }

                if (value instanceof ArrayList) {

                    if (adapter == null) {
                        return;
                    }
                    myInboxMessageList = results;
                    listview.addNewData(myInboxMessageList);
                    adapter.refresh();
                }

            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        });
    }


    /**
     * isDocApp is resolved first because setupFilter at the end depends on it. The new-message
     * button starts InboxComposeActivity with startActivity, so onActivityResult is not called for
     * it.
     */
    public void initViews(View view) {

        isDocApp = Utility.isDoctorApp(ctx);
        filterImgView = view.findViewById(R.id.filter);
        //This is for creating the new message request
        txtNew = view.findViewById(R.id.txtNew);
        txtNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InboxComposeActivity.class);
                startActivity(intent);
            }
        });

        initPullToRefresh(view);

        // Pull-to-refresh restarts paging. With text in the search box it reruns the search from
        // page 1; otherwise it reloads page 1 with the current msgFilter.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a toast is shown and the spinner is stopped, but the request below is
                // still sent.
                if (!Utils.isOnline(ctx)) {
                    showToastMessage(getResources().getString(R.string.error_network_unreachable));
                    cancelRefreshView();
                }

                isClearListItem = true;
                page = 1;
                // Unlike the endless-scroll listener, this query is not trimmed, so text of only
                // spaces still counts as a search here.
                String query = mSearch.getQuery().toString();
                if (query.length() > 0) {
                    pageSearch = 1;
                    // Here the search is limited to the patient whenever a patient id is known,
                    // whereas onQueryTextSubmit limits it only in medical-summary mode.
                    if (patientId != null && patientId.length() > 0) {
                        sendSearchRequest(query,patientId, pageSearch, ITEM_PER_PAGE);
                    } else {
                        sendSearchRequest(query, pageSearch, ITEM_PER_PAGE);
                    }
                } else {
                    getFilterMsg(msgFilter);
                }
            }
        });

        mSearch = view.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        // Closing the search reloads the list only if a search actually replaced it. It then
        // clears the text without submitting it and collapses the view. Returning true replaces
        // SearchView's own close handling.
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                if (hassearchResult) {
                    resetSearch();
                    sendRefreshMsgRequest();
                }
                hassearchResult = false;
                mSearch.setQuery("",false);
                mSearch.onActionViewCollapsed();
                return true;
            }

        });

        // Shows the search field expanded but without focus, so the keyboard does not open when
        // the screen appears.
        mSearch.setIconified(false);
        mSearch.clearFocus();
        setupFilter();
    }

    /**
     * Chooses the filter button's behaviour. In the doctor app in medical-summary mode the
     * attention dialog is wired but the button is hidden. In the doctor app otherwise it opens the
     * full filter dialog, and in the patient app it opens the unread popup.
     */
    private void setupFilter() {
        if (filterImgView == null) {
            return;
        }
        if (isDocApp) {
            filterImgView.setVisibility(View.VISIBLE);

            if (isIsfromMedicalSummary()) {
                filterImgView.setOnClickListener(onfilterUnreadAttantionClick);
                filterImgView.setVisibility(View.GONE);
            } else {
                filterImgView.setOnClickListener(onfilterClick);
                filterImgView.setVisibility(View.VISIBLE);
            }
        } else {
            filterImgView.setOnClickListener(onUnReadfilterClick);
            filterImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the search page is reset; page is left to the caller.
     */
    private void resetSearch() {
        pageSearch = 1;
    }

    /**
     * gets filter Msgs
     *
     * @param isFilter
     * @param participants
     */
    private void getFilterMsgByParticipants(boolean isFilter, boolean isUnreadFilter, String participants, boolean isFromMedicalSummary) {
        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessageByParticipants(page, isFilter, isUnreadFilter, participants, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                // Old rows are cleared before the new page is assigned, so a filtered result never
                // mixes with rows from an earlier, different filter.
                myInboxMessageList.clear();
                adapter.removeAll();
                if (value instanceof ArrayList) {
                    myInboxMessageList = results;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }

        }, isFromMedicalSummary);
        showRefreshView();
    }


    /**
     * Get Filtered Msg from server
     *
     * @param msgFilter
     */
    private void getFilterMsg(MsgFilter msgFilter) {

        if (msgFilter != null) {
            // The icon is filled when any criterion is active (important, unread, or at least one
            // participant); a null filter leaves the icon as it is.
            if (msgFilter.isImpMsg || msgFilter.isUnReadMsg || (msgFilter.participants != null && msgFilter.participants.size() >= 1)) {
                filterImgView.setImageResource(R.drawable.ic_filter_fill);
            } else {
                filterImgView.setImageResource(R.drawable.ic_icon_chat_filter);
            }
        }

        // Offline only stops the spinner; the request is still sent.
        if(!Utils.isOnline(ctx)) {
            cancelRefreshView();
        }
        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessage(page, msgFilter, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onResponseRecieved(Object value) {
                LogUtils.LOGD("NOTIFICATION_TEST","MSG response received");
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }

                myInboxMessageList.clear();
                if(adapter!=null) {
                    adapter.removeAll();
                }

                if (value instanceof ArrayList) {
                    myInboxMessageList = results;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }

        });
        showRefreshView();
    }

    /**
     * gets filter Msgs
     *
     * @param isFilter
     * @param participants
     */
    private void getFilterMsg(boolean isFilter, boolean isUnreadFilter, ArrayList<String> participants) {
        if (!Utils.isOnline(ctx)) {
            cancelRefreshView();
        }
        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessage(page, isFilter, isUnreadFilter, participants, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                myInboxMessageList.clear();
                adapter.removeAll();
                if (value instanceof ArrayList) {
                    myInboxMessageList = results;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }

        });
        showRefreshView();
    }

    /**
     * Loads the important-messages page. On success it builds a new InboxAdapter instead of
     * calling updateListView, so the loading view, download callback, deep-link selection and
     * tablet selection there are not applied. An empty first page shows the empty view and
     * returns; an empty later page still installs an adapter over the empty list.
     */
    private void getAttentionMsg(int pageNo) {
        InboxHelper.getInboxHelperInstance(getContext()).getImportantMessage(pageNo, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String error) {
                cancelRefreshView();
            }

            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    if (pageNo == 1) {
                        listview.setEmptyView(emptyView);
                        return;
                    }
                } else {
                    isLatMsg = false;
                }
                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }

                if (value instanceof ArrayList) {

                    myInboxMessageList = results;
                    adapter = new InboxAdapter(InboxFragment.this.ctx, myInboxMessageList, isIsfromMedicalSummary());
                    listview.setAdapter(adapter);
                }

                // When isshowThread was set, the first returned message is opened straight away.
                if (isShowThread) {
                    showLatestMsg();
                }
            }

        });
        showRefreshView();
    }

    /**
     * Reloads page 1 and picks the request in priority order: in medical-summary mode, messages
     * filtered to the current patient; in patient-thread mode, the recipient filter if set and
     * otherwise the patient thread; with the important flag set, important messages; otherwise the
     * normal inbox load.
     */
    private void sendRefreshMsgRequest() {
        showRefreshView();
        isClearListItem = true;
        page = 1;
        if (isIsfromMedicalSummary()) {
            if (isUnreadFilter!= false || importantFilterFlag != false){
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            } else {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            }
        } else if (refreshByPatientId) {
            if (recepientFilter != null && recepientFilter.size() > 0) {
                getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
            } else {
                getMessageByPatientIdWithPaging(patientId, page, ITEM_PER_PAGE);
            }
        } else if (importantFilterFlag) {
            getAttentionMsg(page);
        } else {
            checkNetworkAndRefreshInbox();
        }
    }


    /**
     * Get Msg from server for search
     *
     * @param query
     */
    private void sendSearchRequest(String query,String patientId, int pageNo, int pageSize) {
        hassearchResult = true;
        if (isTablet()) {
            InboxMessage msg = new InboxMessage();
            msg.setId("");
            msg.setSubject("");
            mcallback.onItemSelected(msg);
        }
        showRefreshView();
        InboxHelper.getInboxHelperInstance(ctx).search(query, pageNo, pageSize,patientId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (value instanceof ArrayList) {
                    myInboxMessageList = results;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        },true);

    }


    /**
     * Get Msg from server for search
     *
     * @param query
     */
    private void sendSearchRequest(String query, int pageNo, int pageSize) {
        hassearchResult = true;
        if (isTablet()) {
            InboxMessage msg = new InboxMessage();
            msg.setId("");
            msg.setSubject("");
            mcallback.onItemSelected(msg);
        }
        showRefreshView();
        InboxHelper.getInboxHelperInstance(ctx).search(query, pageNo, pageSize, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (value instanceof ArrayList) {

                    myInboxMessageList = results;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        });

    }

    /**
     * Reloads the first inbox page
     */
    private void checkNetworkAndRefreshInbox() {

        getMyInboxMessage(page, ITEM_PER_PAGE);

    }

    /**
     * Reset Inbox list
     */
    private void refreshInbox() {
        if (adapter != null) {
            adapter.removeAll();
        }
        if (myInboxMessageList != null) {
            myInboxMessageList.clear();
        }
    }

    /**
     * Handles the "refresh_list" broadcast. On tablets, "update_participants" reloads with the
     * current filter, and any other non-empty text becomes the adapter's latest-message preview as
     * the localized R.string.me label, ": " and the text. A missing or empty extra is ignored. On
     * phones the broadcast triggers a pull-down style refresh.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isTablet()) {
                String action = intent.getStringExtra("message");
                if(action!=null && action.equalsIgnoreCase("update_participants")){
                    refreshMsgWithFilter();
                } else if(action!=null && action.length()>0) {

                    String str = ctx.getString(R.string.me);
                    StringBuilder sb = new StringBuilder(str);
                    sb.append(": ");
                    sb.append(action);
                    updateMsgFromLocalCount(sb.toString());
                }
            } else {
                refreshOnPullDown(false);
            }
        }
    };


    /**
     * Handles the "refresh_socket" broadcast. With increase_badge set it only updates the
     * adapter's preview to "firstName: message" from the JSON payload. Otherwise, on tablets only,
     * an empty payload reloads the list and a payload goes to checkAnddMsg.
     */
    private BroadcastReceiver refreshSocket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //ichconnect must updat icon badge instead of updating list
            if(intent.getBooleanExtra("increase_badge", false)) {
                String jsonData =  intent.getStringExtra("socketMsg");
                SocketMsg msg = new Gson().fromJson(jsonData, SocketMsg.class);
                String lastMsg = msg.getMessage();
                String fromFirst = msg.getFromFirstName();
                StringBuilder sb = new StringBuilder(fromFirst);
                sb.append(": ");
                sb.append(lastMsg);
                if(adapter!=null) {
                    adapter.updateMsgCount(sb.toString());
                }
            } else {
                if (isTablet()) {
                    String msg = intent.getStringExtra("socketMsg");
                    //If msg is null or lenght is 0 then refresh the entire list
                    if (msg == null || msg.length() == 0) {
                        refreshSocketData();
                    } else {
                        // else Refresh the specific msg
                        checkAnddMsg(msg);
                    }
                }
            }
        }
    };

    /**
     * Check if msg is already in the list if Not then refresh the complete list
     * @param msg
     */
    private void checkAnddMsg(String msg) {
        Gson gson = new Gson();
        SocketMsg messagePayload = gson.fromJson(msg, SocketMsg.class);

        if(adapter == null || !adapter.isAdded(messagePayload)) {
            refreshSocketData();
        }
    }

    /**
     * To refresh msg on socket message recieve
     */
    public void refreshSocketData() {
        isClearListItem = true;
        page = 1;
        getFilterMsg(msgFilter);
    }

    /**
     * to refresh the Msg if there are filters applied
     */
    public void refreshMsgWithFilter() {
        refreshSocketData();
    }

    public void getMsgWithFilter() {

    }

    /**
     * Initial inbox load. In the doctor app with a known patient it adds the patient to msgFilter
     * as participant and patient id, records the medical-summary flag and sets page from pageNo.
     * It then always applies the dashboard's stored unread flag. The patient app loads with no
     * filter.
     */
    public void getMyInboxMessage(int pageNo, int pageSize) {
        isLatMsg = false;
        if (Utility.isDoctorApp(ctx)) {
            if (patientId != null && patientId.length() > 0) {
                if(msgFilter == null) {
                    msgFilter = new MsgFilter();
                }
                msgFilter.addParticipant(patientId);
                msgFilter.setPatientId(patientId);
                LogUtils.LOGD(TAG, "isFromMedicalSummary "+isIsfromMedicalSummary());
                msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());
                page = pageNo;
            }
            // Read on every load, so an unread choice made on the doctor dashboard is applied
            // whenever the inbox reloads.
            boolean flag = com.prinevio.ichframework.db.AppSharedPref.getDoctorDashboardUnreadMsgFlag(ctx);
            msgFilter.setUnReadMsg(flag);
            getFilterMsg(msgFilter);
        } else {
            getFilterMsg(null);
        }
    }

    /**
     * Opens the first row through selectItem, which also marks it read.
     */
    private void showLatestMsg() {
        if (myInboxMessageList == null) {
            return;
        }
        InboxMessage msg = myInboxMessageList.get(0);
        selectItem(msg);
    }


    /**
     * Unregisters the list receiver and the deep-link receiver and stops MyInboxService.
     * Exceptions are only logged, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            Utility.unRegisterLocalBroadcastReciever(ctx, mMessageReceiver);
            MyInboxService.destroy();

            unRegisterInboxNotificationBroadcastReceiver();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroy() " + e.getMessage());
        }
        LogUtils.LOGE(TAG, "onDestroy() ");
        super.onDestroy();
    }

    /**
     * Response callbacks call this before handling results; it passes null to the list view's
     * addNewData.
     */
    private void removeLoading() {
        listview.addNewData(null);
    }

    /**
     * Boolean form used by the endless-scroll listener when isLatMsg shows there is nothing more
     * to load.
     */
    private void removeLoading(boolean isRemove) {
        listview.addNewData(isRemove);
    }

    /**
     * The first call creates the adapter with the loading footer and download callback; later
     * calls hand the list to the list view and refresh the adapter. It then applies any pending
     * deep-link selection. Finally it either reopens the selected message on tablets or clears the
     * detail pane when nothing is selected.
     */
    protected void updateListView() {
        if (adapter == null) {
            LogUtils.LOGD("NOTIFICATION_TEST","MSG response received adapter null");
            adapter = new InboxAdapter(ctx, myInboxMessageList, isIsfromMedicalSummary());
            listview.setLoadingView(R.layout.loading_layout);
            listview.setAdapter(adapter);
            adapter.setDownloadCallback(this);
        } else {
            listview.addNewData(myInboxMessageList);
            adapter.refresh();
        }
        if(msgidFromDashboard!=null) {
            LogUtils.LOGD("NOTIFICATION_TEST","MSG response received setting msgId for deatils");
            // The deep-linked message is selected before hasMsgSelection is checked, so it counts
            // as the current selection below.
            adapter.getMsgAndMakeSelected(msgidFromDashboard);
            msgidFromDashboard = null;
        }
        if (adapter.hasMsgSelection()) {
            LogUtils.LOGD("NOTIFICATION_TEST","MSG hasMsgSelection true");
            if (isTablet()) {
                int currentPos = adapter.getSelectedPosition();
                // Only rows after the first are reopened as they are. Example: a selection at row
                // 3 sends item 3 to the callback, while a selection at row 0 (or none) goes
                // through selectDefaultTab, which selects the first row again.
                if (currentPos > 0) {
                    LogUtils.LOGD("NOTIFICATION_TEST","MSG currentPos > 0");
                    if (mcallback != null) {
                        InboxMessage msg = adapter.getItem(currentPos);
                        mcallback.onItemSelected(msg);
                    }
                } else {
                    LogUtils.LOGD("NOTIFICATION_TEST","MSG currentPos "+currentPos);
                    selectDefaultTab();
                    adapter.markCurrentMsgRead();
                }
            }
        } else {
            clearDetailPannel();
        }
    }

    /**
     * Sends null to the callback so that the detail pane shows no message.
     */
    private void clearDetailPannel() {
        if (mcallback != null) {
            mcallback.onItemSelected(null);
        }
    }

    /**
     * This is to select first message tab and index as 0
     */
    private void selectDefaultTab() {

        try {
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                if (adapter == null || adapter.getCount() == 0) {
                    pushActivity(null);
                    return;
                }
                InboxMessage msg = adapter.getItem(0);
                adapter.setCurrentSelectedRow(msg.getId(), msg);
                if (msg.isUnread()) {
                    makeMsgRead(msg);
                    adapter.markCurrentMsgRead(msg);
                }
                pushActivity(msg);
                adapter.refresh();

                // Open the message of a pending notification, if any
                String msgID = AppSharedPref.getNotificationMSGId(ctx);
                // A stored id other than "" is opened as a placeholder message carrying only that
                // id and a fixed subject.
                if (!"".equals(msgID)) {
                    InboxMessage msgNotify = new InboxMessage();
                    msgNotify.setId(msgID);
                    msgNotify.setSubject("Inbox notification");
                    pushActivity(msgNotify);
                    adapter.setCurrentSelectedRow(msgID);
                    adapter.refresh();
                    AppSharedPref.setNotificationMSGId(ctx, "");
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "selectDefaultTab()" + e.getMessage());
        }
    }

    /**
     * Refresh on pull down
     *
     * @param isMarkRead
     */
    private void refreshOnPullDown(boolean isMarkRead) {
        if (isRefreshing()) {
            return;
        }
        isFromRefresh = true;
        showRefreshView();
        if (isMarkRead) {
            updateMsgCount();
        }
        if (isIsfromMedicalSummary()) {
            isClearListItem = true;
            page = 1;
            if (isUnreadFilter != false || importantFilterFlag != false) {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            } else {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            }

        } else if (refreshByPatientId) {
            isClearListItem = true;
            page = 1;
            if (recepientFilter != null && recepientFilter.size() > 0) {
                getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
            } else {
                getMessageByPatientIdWithPaging(patientId, page, ITEM_PER_PAGE);
            }


        } else if (recepientFilter != null && recepientFilter.size() > 0) {//filter is on
            page = 1;
            isClearListItem = true;
            getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
        } else if (isUnreadFilter) {
            page = 1;
            isClearListItem = true;
            // The unread-only branch reuses the flag-and-list request, passing recepientFilter as
            // it is, which may be empty or null here.
            getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
        } else if (importantFilterFlag) {
            page = 1;
            isClearListItem = true;
            getAttentionMsg(1);
        } else {
            page = 1;
            refreshAndSelectDefault(1);
        }
    }

    /**
     * Refresh Msg Count on pull down
     */
    private void updateMsgCount() {
        if(adapter!=null) {adapter.updateMsgCount();}
    }

    private void updateMsgCount(String msg) {
        if(adapter!=null) {
            adapter.updateMsgCount(msg);
        }
    }

    /**
     * Same adapter update as updateMsgCount(String), used for text sent from this device.
     */
    private void updateMsgFromLocalCount(String msg) {

        if(adapter!=null) {
            adapter.updateMsgCount(msg);
        }
    }

    /**
     * Loads the unfiltered inbox page directly through the helper. Unlike getFilterMsg, an empty
     * result shows the empty view and returns without calling updateListView. Old rows are cleared
     * on the first response after isClearListItem was set.
     */
    private void refreshAndSelectDefault(int pageNo) {
        if (ctx == null) {
            return;
        }

        isClearListItem = true;

        InboxHelper.getInboxHelperInstance(ctx).getMyInboxMessage(pageNo, ITEM_PER_PAGE, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onResponseRecieved(Object value) {
                removeLoading();
                if (value == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }
                if (isClearListItem) {
                    refreshInbox();
                    isClearListItem = false;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                } else {
                    isLatMsg = false;
                }

                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }
                if (value instanceof ArrayList) {
                    myInboxMessageList = results;
                    updateListView();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        });

    }

    /**
     * Reloads only for a successful result carrying REQUEST_CODE; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE){
            refreshOnPullDown(false);
        }
    }

    /**
     * Forwards a selection to the callback. A refresh-driven call is consumed once: a real message
     * (non-empty id) is not pushed on tablets, so the open detail stays put, but is pushed on
     * phones. A null or id-less message is always pushed. Example: a tablet pull-down that selects
     * row 0 does not reopen it.
     */
    private void pushActivity(InboxMessage msg) {
        if(mcallback == null) {
            return;
        }
        if (isFromRefresh) {
            isFromRefresh = false;
            if (msg != null && msg.getId() != null && msg.getId().length() != 0) {
                if (!isTablet()) {
                    mcallback.onItemSelected(msg);
                }
            } else {
                mcallback.onItemSelected(msg);
            }
        } else {
            LogUtils.LOGD("NOTIFICATION_TEST","Going to open detail pan");
                mcallback.onItemSelected(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked row's message comes from the adapter view, so taps map to the row as
        // currently displayed.
        InboxMessage msg = (InboxMessage) adapterView.getItemAtPosition(i);
        selectItem(msg);
    }

    /**
     * Marks an unread message read on the server and in the adapter and resets its unread comment
     * count, except in medical-summary mode. It then opens the message and highlights its row. A
     * null message does nothing.
     */
    private void selectItem(InboxMessage msg) {
        if (msg == null) {
            return;
        }
        LogUtils.LOGD("MSG_COUNT"," going to read msg isFromMedicalSummary "+isIsfromMedicalSummary());
        if (msg.isUnread() && !isIsfromMedicalSummary()) {
            makeMsgRead(msg);
            msg.setCommentCountUnread(0);
            if(adapter!=null) {
                adapter.markMsgRead(msg);
            }
        }
        pushActivity(msg);
        adapter.setCurrentSelectedRow(msg.getId(), msg);
        adapter.refresh();
    }

    /**
     * Only unread messages are sent to the server, and never in medical-summary mode, so viewing a
     * patient's summary leaves read state unchanged.
     */
    private void makeMsgRead(InboxMessage msg) {
        if(isIsfromMedicalSummary()) { return;}
        if (msg.isUnread()) {
            InboxHelper.getInboxHelperInstance(ctx).makeMailStatusRead(msg);
        }
    }

    /**
     * Callback for the detail pane; until it is set, pushActivity and clearDetailPannel do
     * nothing.
     */
    public void setCallback(InboxCallbacks callback) {
        mcallback = callback;
    }

    /**
     * Returning true consumes the long press, so the normal item click does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteConfirmationDialog(position);
        return true;
    }

    private void showDeleteConfirmationDialog(int selectedPosition) {
        showCustomDeleteDialog(ctx,
                getResources().getString(R.string.my_inbox_delete),
                getResources().getString(R.string.my_inbox_delete_confirmation_msg),
                selectedPosition);
    }

    /**
     * The OK label is set on the negative button and Cancel on the positive one, so the negative
     * callback is the confirm path. Only the subtitle text is shown; the title comes from
     * R.string.delete.
     */
    private void showCustomDeleteDialog(Context context, String title, String subTitle, int selectedPosition) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                // The position is saved before the request, because deleteCallback needs it after
                // the asynchronous response arrives.
                InboxFragment.this.selectedPosition = selectedPosition;
                String messageId = adapter.getItem(selectedPosition).getId();
                deleteMail(messageId);
            }
        }).setTitle(context.getString(R.string.delete))
                .setSubTitle(subTitle)
                .setNegativeButton(context.getString(R.string.ok))
                .setPositiveButton(context.getString(R.string.cancel)).showDialog();
    }

    private void deleteMail(String messageId) {
        InboxHelper.getInboxHelperInstance(ctx).deleteMail( messageId,deleteCallback);
    }

    /**
     * Shared delete result handler. Only a response equal to "success" removes the saved row; any
     * other response shows the failure toast, and an error shows the network error message.
     */
    InboxHelper.InboxMessageCallback deleteCallback = new InboxHelper.InboxMessageCallback() {

        @Override
        public void onError(String errorMessage) {
            Utils.showNetworkErrorMsg(ctx);
        }

        @Override
        public void onResponseRecieved(Object response) {
            if (response != null && response.equals("success")) {
                showToastMessage(getResources().getString(R.string.delete_message_successfully));
                // The item is read before removeItem, because after removal the same position
                // points to the following row; the same object is then removed from the list.
                InboxMessage deleted = adapter.getItem(selectedPosition);
                adapter.removeItem(selectedPosition);
                myInboxMessageList.remove(deleted);
                updateListView();
            } else {
                showToastMessage(getResources().getString(R.string.delete_message_fail));
            }
        }
    };

    /**
     * Adapter download tap: only the attachment URL is passed on, through downloadFile.
     */
    @Override
    public void onDownloadClick(final InboxAttachFile attachFile) {
        downloadFile(attachFile.getUrl(), attachFile.getName());
    }

    /**
     * Hands the URL to ChatUtils.displayAttachment; the completion and failure callbacks take no
     * action.
     */
    private void downloadFile(String urlStr, String fileName) {
        ChatUtils chatUtils = new ChatUtils(ctx);
        chatUtils.displayAttachment(urlStr, new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {}

            @Override
            public void onDownloadFail() {}
        });
    }

    /**
     * Hides the keyboard using the search view's window token with no flags.
     */
    private void closeKeyboard() {
        KeyBoardUtils.closeKeyboard(ctx, mSearch.getWindowToken(), 0);
    }

    /**
     * When set, patient-thread and important-message loads open the first returned message.
     */
    public void isshowThread(boolean isShowThread) {
        this.isShowThread = isShowThread;
    }

    /**
     * Replaces the patient id read from shared preferences in onCreate; it must be set before a
     * load for that load to use it.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Loads one page of the patient's message thread. Any response switches the fragment into
     * patient-thread mode through refreshByPatientId. Old rows are cleared on the first response
     * after isClearListItem was set. An empty result shows the empty view and returns.
     */
    private void getMessageByPatientIdWithPaging(String patientId, int pageNo, int ITEM_PER_PAGE) {
        showRefreshView();
        InboxHelper.getInboxHelperInstance(ctx).getMessageThreadByPatientIdWithPaging(patientId, pageNo, ITEM_PER_PAGE, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onResponseRecieved(Object value) {
                refreshByPatientId = true;
                removeLoading();
                cancelRefreshView();
                if (value == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }
                if (isClearListItem) {
                    refreshInbox();
                    isClearListItem = false;
                }
                ArrayList<InboxMessage> results = (ArrayList<InboxMessage>) value;
                if (results.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                } else {
                    isLatMsg = false;
                }
                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }

                if (value instanceof ArrayList) {

                    myInboxMessageList = results;
                    updateListView();
                }

                if (isShowThread) {
                    showLatestMsg();
                }
            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        });

    }

    /**
     * Registered in onCreate so that deep links are caught even before the view exists; it is
     * paired with the unregister call in onDestroy.
     */
    private void registerInboxNotificationBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(DEEP_LINK_MSG_INBOX);
        Utility.registerLocalBroadcastReciever(ctx, deepLinkNotificationBroadcastReceiver, intentFilter);
    }

    private void unRegisterInboxNotificationBroadcastReceiver() {
        Utility.unregisterBroadcast(ctx, deepLinkNotificationBroadcastReceiver);
    }


    /**
     * When the adapter exists, selects the row with this id and opens it; if no row matches, only
     * a log entry is written. Before the first load, the id is kept in msgidFromDashboard for
     * updateListView to apply.
     */
    private void selectAndOpenChat(String msgId) {
        if (adapter != null) {
            InboxMessage msg = adapter.getMsgAndMakeSelected(msgId);
            if(mcallback!=null && msg!=null) {
                LogUtils.LOGD("NOTIFICATION_TEST","msgId  matched hence open detail pan");
                mcallback.onItemSelected(msg);
            } else {
                LogUtils.LOGD("NOTIFICATION_TEST","msgId did not match hence not open detail pan");
            }
        } else {
            //means adapter is not created yet hence lets wait till list is loaded
            msgidFromDashboard = msgId;
            LogUtils.LOGD("NOTIFICATION_TEST","Msg are not loaded so open after msg load complete");
        }
    }

    /**
     * Receiver listening to deep link msg notification. this handles deep link notification to  particular msg
     */
    BroadcastReceiver deepLinkNotificationBroadcastReceiver = new BroadcastReceiver() {


        // Reads the "msg_id" extra and forwards it through the delay handler 1500 ms later;
        // intents without extras are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : INBOX");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String msgId = (String) bundle.get("msg_id");
                LogUtils.LOGD("NOTIFICATION_TEST", "MSG_ID  : "+msgId);

                Bundle data = new Bundle();
                data.putString("msg_id", msgId);
                Message msg = new Message();
                msg.setData(data);

                delay.sendMessageDelayed(msg, 1500);

            }
        }
    };

    /**
     * Handler to Handle delay in opening the specific msg chat
     */
    Handler delay = new Handler(new Handler.Callback() {
        // Opens the chat only for a non-null id; returning true marks the message as handled.
        public boolean handleMessage(Message msg) {
            String msgId = msg.getData().getString("msg_id");
            if (msgId != null) {
                selectAndOpenChat(msgId);
            }
            return true;
        }
    });

    /**
     * Clears the patient id and any pending deep-link id, and unregisters the two list receivers
     * that onCreateView registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.LOGE(TAG, "onDestroyView() ");
        patientId = null;
        msgidFromDashboard = null;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(refreshSocket);
    }

    /**
     * Phone-only socket listener set in onCreate. The update is posted to the main Looper so that
     * list and adapter changes run on the UI thread; only SocketMsg payloads are handled, and
     * msgBody is not read.
     */
    BaseInboxFragment.SocketFragmentListener lis = new BaseInboxFragment.SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(final Object obj, String msgBody) {
            LogUtils.LOGD("MD_SOCKET","Socket received at Inbox Fragment interface");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET","Socket received at chat interface");
                    if(obj instanceof SocketMsg) {
                        SocketMsg msg = (SocketMsg) obj;
                        updateMsg(msg);
                    }
                }
            });

        }
    };

    /**
     * In medical-summary mode only messages from the patient stored in shared preferences are
     * appended; others are ignored. Elsewhere the list reloads unless the adapter already contains
     * the message.
     */
    private void updateMsg(SocketMsg msg) {
        if (isIsfromMedicalSummary()) {
            LogUtils.LOGD("MD_SOCKET"," from medical summary.");
            String currentPatient = AppSharedPref.getDoctorPatient(ctx);
            if (msg.getFrom().equalsIgnoreCase(currentPatient)) {
               addMessage(msg);
            }
        } else {
            //Reload the list if the Msg is not already in it
            LogUtils.LOGD("MD_SOCKET","Going to add msg");
            if(adapter == null || !adapter.isAdded(msg)) {
                refreshSocketData();
            }
        }
    }

    /**
     * Appends the socket message through the adapter; it does nothing before the first load
     * creates the adapter.
     */
    private void addMessage(SocketMsg msg) {
        if(adapter!=null) {
            adapter.addMsg(msg);
        }
    }

}
