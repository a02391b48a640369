/*
 * Shows one inbox thread as a chat: pages of thread messages are fetched through InboxHelper into
 * a ChatAdapter-backed RecyclerView, and replies go out as text, gallery picks or a camera photo.
 * Messages pushed over the socket are appended live. On phones the thread comes from the activity
 * extras, and on tablets from setMessageId or showMessageThread; each path registers the socket
 * listener for the current msgId. The paging state is shared: page goes back to 1 for full reloads
 * and advances on pull-to-refresh, and isLastChatMsg stops further requests once a page comes back
 * shorter than PAGE_ITEMS. A successful send reloads page 1, clears the composer and reports
 * template usage if the sent text still equals the chosen template.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prinevio.ichframework.inbox.views.SwipeRefreshLayoutToggleScrollListener;
import com.prinevio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.prinevio.ichframework.inbox.views.adapter.ChatAdapter;
import com.prinevio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prinevio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prinevio.ichframework.socket.SocketMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener for the tablet header buttons, which are told apart by numeric
 * view tags. It also receives contacts picked in ContactFragment so the thread can be forwarded to
 * them.
 */
public class InboxMessageThreadFragment extends BaseInboxFragment implements View.OnClickListener, ContactFragment.OnFragmentInteractionListener {
    public static final String TAG = "MyInboxMessageThreadFragment";
    private RecyclerView recyclerView = null;
    private EditText editTxtComments = null;
    /**
     * Id of the thread on screen. While it is null, loads, sends, read-status updates and tablet
     * header clicks all return early.
     */
    private String msgId = null;
    private String from = null;
    private String subject = null;
    private String participants = null;
    /**
     * Ids of the contacts picked in onFragmentInteraction, sent by forwardThread as the
     * recipients.
     */
    private ArrayList<String> receiverId = null;
    /**
     * makeMailStatusRead(String, String) sends a read update only when this is true.
     */
    private boolean isMesssageUnread = false;
    private ChatAdapter adapter = null;
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    boolean isAttachment = false;
    /**
     * 1-based page index sent with every thread request. Full reloads set it back to 1, and
     * getMoreMessageThread raises it by one before each older-page request.
     */
    private int page = 1;
    /**
     * Page size for every paged request. A response with fewer items marks the last page: 7 items
     * < 10 sets isLastChatMsg true, while 10 items leaves it false.
     */
    public static final int PAGE_ITEMS = 10;
    /**
     * The request codes below are routed in onActivityResult; both gallery codes end in bindData.
     */
    public static final int PICK_IMAGE_MULTIPLE = 111;
    public static final int HEADER_CAMERA_REQUEST_ID = 1009;
    public static final int HEADER_GALLERY_REQUEST_ID = 1010;
    public static final int MSG_TEMPLATE_RESULT_CODE = 1100;
    /**
     * Written just before the camera intent starts and read back in showCapturedImage when
     * HEADER_CAMERA_REQUEST_ID returns. The camera result carries no data of its own.
     */
    private File photoFile;
    /**
     * True once a page came back short. loadMoreChatMsg then shows a toast instead of requesting
     * another page.
     */
    private boolean isLastChatMsg = false;


    private boolean isTablet = false;
    /**
     * Template picked in MsgChatTemplateActivity. It stays set until updatemsgTemplate reports its
     * use after a successful send.
     */
    private MsgTemplate msgTemplate;

    //Title Bar
    private TextView txtSubjectTitle;
    private TextView txtParticipants;
    private ImageView imgViewMenu;
    private ImageView book_menu;
    /**
     * Set by setReplyView and read only in initViews, so it must be set before the view is created
     * to hide the header.
     */
    private boolean replyView;
    private TextView btnSend;
    private ImageView imgAttach;
    private ImageView inbox_camera;
    private ImageView imgDropDown;
    /**
     * Upload progress dialog helper. It is non-null only while a dialog is showing, and both
     * progressBroadcastReceiver and dismissDialog check for that.
     */
    private ChatUtils chatUtis;

    /**
     * Composer area. It is hidden while no thread is selected on tablets and always hidden in the
     * medical summary mode.
     */
    private RelativeLayout container;


    /**
     * Handles older pages requested by getMoreMessageThread. Unlike the reload callbacks, it
     * updates isLastChatMsg only for a non-null list and appends through addMoreData without
     * touching the keyboard or the composer.
     */
    final InboxHelper.InboxMessageCallback loadMoreMsgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object message) {

            cancelRefreshView();
            ArrayList<MessageThread> messageThreadList = getMessageThreadFromResponse(message);
            if (messageThreadList != null) {
                isLastChatMsg = messageThreadList != null && messageThreadList.size() < PAGE_ITEMS;
                updateLoadMoreList(messageThreadList);

            }
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };

    /**
     * Used by getMessageThread for the first load and for manual refreshes. A non-list response
     * counts as "not last" because the size check needs a non-null list.
     */
    final InboxHelper.InboxMessageCallback msgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object message) {

            cancelRefreshView();
            ArrayList<MessageThread> messageThreadList = getMessageThreadFromResponse(message);
            isLastChatMsg = messageThreadList != null && messageThreadList.size() < PAGE_ITEMS;

            if (messageThreadList != null) {
                updateList(messageThreadList);
                closeKeyboard();
            }
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };


    /**
     * Used by updateMessageThread after a comment is posted, with the same handling as
     * msgThreadCallback.
     */
    final InboxHelper.InboxMessageCallback msgThreadCallback1 = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object message) {

            cancelRefreshView();
            ArrayList<MessageThread> messageThreadList = getMessageThreadFromResponse(message);
            isLastChatMsg = messageThreadList != null && messageThreadList.size() < PAGE_ITEMS;

            if (messageThreadList != null) {
                updateList(messageThreadList);
                closeKeyboard();
            }
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };

    /**
     * Handles the lookup by patient id. It never changes isLastChatMsg. After filling the list it
     * marks the thread read, and it shows errors as a toast, which the paged callbacks do not.
     */
    final InboxHelper.InboxMessageCallback msgPatientCallback = new InboxHelper.InboxMessageCallback() {

        @Override
        public void onResponseRecieved(Object message) {

            cancelRefreshView();
            ArrayList<MessageThread> messageThreadList = getMessageThreadFromResponse(message);
            if (messageThreadList != null) {
                updateList(messageThreadList);
                updateMessageReadStatus();
                closeKeyboard();
            }
        }

        @Override
        public void onError(String error) {
            showToastMessage(error);
            cancelRefreshView();
        }
    };

    /**
     * Skipped when offline. Any exception from the read update is logged rather than passed on to
     * the response callback.
     */
    private void updateMessageReadStatus() {
        if (!Utils.isOnline(ctx))
            return;

        try {
            makeMailStatusRead(msgId, from);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "updateMessageReadStatus() " + ex.getMessage());
        }
    }

    /**
     * Reads the composer text before resetMsgLayout clears it. That text is needed both for the
     * tablet list refresh and for the template comparison further down.
     */
    final InboxHelper.InboxMessageCallback postCommentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object message) {
            isAttachment = false;
            String lastMsg = editTxtComments.getText().toString().trim();
            // Set back to 1 so the reload after a send fetches the newest page again, not whatever
            // older page was last loaded.
            page = 1;
            updateMessageThread(msgId);
            if (isTablet) {
                refreshListView(lastMsg);
            }
            resetMsgLayout();
            dismissDialog();

            //updateMsgTemplate now
            if (msgTemplate != null && msgTemplate.getBody().equals(lastMsg)) {
                // Reached only when the trimmed sent text equals the template body exactly, so any
                // edit to the template text skips the usage call.
                updatemsgTemplate();
            } else {
                LogUtils.LOGD(TAG, "Msgtemplate has been modified no no calling Template Usages api");
            }
        }

        @Override
        public void onError(String error) {
            showToastMessage(error);
            isAttachment = false;
            dismissDialog();
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment. refreshChat sends it an
     * empty message, and each message only redraws the whole adapter.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Compares the msgId field, not the parameter, against null, so a thread must be on screen.
     * Before sending the read update it calls refreshListView with an empty string.
     */
    private void makeMailStatusRead(String msgId, String email) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: " + isMesssageUnread);
        if (!isMesssageUnread) {
            return;
        }
        if (this.msgId == null) {
            return;
        }
        refreshListView("");
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage message = new InboxMessage();
        message.setId(msgId);
        message.setFrom(email);
        helper.makeMailStatusRead(message);
    }

    /**
     * Called after a socket message for the open thread. It sends an unread comment count and,
     * unlike the other overload, ignores isMesssageUnread.
     */
    private void makeMailStatusRead(String msgId, int count) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: UNREAD");
        if (this.msgId == null) {
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage message = new InboxMessage();
        message.setId(msgId);
        message.setCommentCountUnread(count);
        helper.makeMailStatusRead(message);

    }

    /**
     * Shows the refresh spinner and requests the current page. Results arrive in
     * msgThreadCallback, and any exception from the helper is only logged.
     */
    private void getMessageThread(String msgId) {

        if (msgId == null)
            return;

        try {
            showRefreshView();
            InboxHelper messageThreadAPI = InboxHelper.getInboxHelperInstance(ctx);
            messageThreadAPI.getMessageThread(msgId, msgThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }

    }


    /**
     * Same request as getMessageThread, but routed to msgThreadCallback1. postCommentsCallback
     * uses it after a send.
     */
    private void updateMessageThread(String msgId) {

        if (msgId == null)
            return;

        try {
            showRefreshView();
            InboxHelper messageThreadAPI = InboxHelper.getInboxHelperInstance(ctx);
            messageThreadAPI.getMessageThread(msgId, msgThreadCallback1, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }

    }

    private void getMoreMessageThread(String msgId) {

        if (msgId == null)
            return;

        try {
            showRefreshView();
            InboxHelper messageThreadAPI = InboxHelper.getInboxHelperInstance(ctx);
            // The page advances before the request, so starting from page 1 the first pull asks
            // for page 2 and the second for page 3.
            page = page + 1;
            messageThreadAPI.getMessageThread(msgId, loadMoreMsgThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMoreMessageThread()" + e.getMessage());
        }
    }

    /**
     * Any response that is not an ArrayList becomes null, and every callback treats null as "no
     * data". The cast is unchecked, so the element type is assumed.
     */
    private ArrayList<MessageThread> getMessageThreadFromResponse(Object value) {
        ArrayList<MessageThread> messageThreadList = null;

        if (value instanceof ArrayList) {
            messageThreadList = (ArrayList<MessageThread>) value;
        }
        return messageThreadList;
    }


    /**
     * Does nothing once the fragment is detached, because there is then no activity to get the
     * input method service from.
     */
    private void closeKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxtComments.getWindowToken(), 0);
    }

    /**
     * The first response creates the adapter and wires the selection, status and medical-summary
     * settings. Later responses go through addData. Afterwards the list scrolls and the composer
     * is re-enabled.
     */
    private void updateList(ArrayList<MessageThread> messageThreadList) {

        try {

            if (adapter == null) {
                adapter = new ChatAdapter(messageThreadList, getActivity());
                adapter.setIsFromMedicalSummary(isIsfromMedicalSummary());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(onStatusChange,this);
            } else {
                adapter.addData(messageThreadList);
            }

            // The index comes from the list just received, not from the adapter: 10 items give
            // position 9, and an empty list gives -1.
            int lastPosition = messageThreadList.size() - 1;
            moveToLastView(lastPosition);
            enableMsg(true);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    /**
     * The medical-summary check runs last, so it hides the composer even when isEnabled is true.
     */
    private void enableMsg(boolean isEnabled) {

        if (container == null)
            return;

        if (isEnabled) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        enableChatHeader(isEnabled);

        if (isIsfromMedicalSummary()) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Older pages are handed to addMoreData, and the composer and header are left as they are. An
     * adapter created here skips the medical-summary flag that updateList sets.
     */
    private void updateLoadMoreList(ArrayList<MessageThread> messageThreadList) {
        try {

            if (adapter == null) {
                adapter = new ChatAdapter(messageThreadList, getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(onStatusChange,this);
            } else {
                adapter.addMoreData(messageThreadList);
            }
            // Scrolls to the last index of the received page, not of the whole list: a page of 10
            // gives position 9.
            int lastPosition = messageThreadList.size() - 1;
            moveToLastView(lastPosition);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    private void moveToLastView(int lastPosition) {
        // Scrolls 200 ms later through a Handler on the calling thread's looper, so recyclerView
        // must still exist when the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(lastPosition);
            }
        }, 200);
    }

    /**
     * On phones the thread id comes from the hosting activity's extras. On tablets it arrives
     * later through setMessageId or showMessageThread. The progress receiver is registered in
     * onCreateView and unregistered in onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = isTablet();
        // The boolean extra "msg_read" is stored into isMesssageUnread and defaults to false when
        // it is absent.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (!isTablet && bundle != null) {
            msgId = bundle.getString("msg_id");
            from = bundle.getString("from");
            subject = bundle.getString("msg_subject");
            isMesssageUnread = bundle.getBoolean("msg_read", false);
            setSocketFragmentListener(lis, msgId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_message_thread_fragment, container, false);
        isTablet = isTablet();
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // the receiver lives exactly as long as the view.
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
        // onDestroyView clears the socket listener, so a recreated view registers it again for the
        // current thread.
        if (msgId != null) {
            setSocketFragmentListener(lis, msgId);
        }
        initPullToRefresh(view);
        initViews(view);
        // Returns at once when msgId is still null, as on a tablet before any thread is chosen.
        getMessageThread(msgId);
        return view;
    }

    /**
     * Offers the template dropdown only in the doctor app; anywhere else the dropdown is hidden.
     */
    private void setUpTemplateView() {
        if (AppSharedPref.isDoctorApp(ctx)) {
            imgDropDown.setOnClickListener(onTemplateSelectionClick);
            imgDropDown.setVisibility(View.VISIBLE);
        } else {
            imgDropDown.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {

        btnSend = view.findViewById(R.id.btnSend);
        imgAttach = view.findViewById(R.id.imgAttach);
        inbox_camera = view.findViewById(R.id.inbox_camera);
        imgDropDown = view.findViewById(R.id.imgDropDown);

        //Hide the header layout in reply view
        View layoutHeader = view.findViewById(R.id.my_inbox_header_tab);
        if (layoutHeader != null && replyView) {
            layoutHeader.setVisibility(View.GONE);
        }


        recyclerView = view.findViewById(R.id.recyclerView);
        Window window = getActivity().getWindow();
        // Set on the hosting activity's window, so the keyboard pans the whole window instead of
        // resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        editTxtComments = view.findViewById(R.id.edit_response);
        editTxtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // While the thumbnail strip is visible, the send button stays enabled even with
                // empty text, because the attachments alone are enough to send.
                if (thumbRecycleView.getVisibility() == View.GONE) {
                    if (s.length() > 0) {
                        btnSend.setEnabled(true);
                    } else {
                        btnSend.setEnabled(false);
                    }
                }

            }
        });


        editTxtComments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action sends the reply just as the send button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendRespond();
                    handled = true;
                }
                return handled;
            }
        });

        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideKeypad(getActivity());
                // The gallery picker opens only if one of the two storage permission checks
                // passes.
                if (PermissionUtils.hasExternalSDPermission(InboxMessageThreadFragment.this.getActivity())
                        || PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                    selectMultipleImage();
                }


            }
        });


        inbox_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeypad(getActivity());
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    try {
                        // photoFile has to be assigned before the intent starts, because the
                        // camera result handler reads it.
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);
                    } catch (Exception e) {
                        LogUtils.LOGE(TAG, "selectAttachments() " + e);
                    }
                }
            }
        });

        thumbRecycleView = view.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(layoutManager);
        // The strip stays hidden until bindData or showCapturedImage adds the first thumbnail.
        thumbRecycleView.setVisibility(View.GONE);
        container = view.findViewById(R.id.container);


        // The header controls exist only on tablets. They are routed through onClick by tag, and
        // the composer starts hidden until a thread is chosen.
        if (isTablet) {
            //header buttons
            ImageView imgViewRefresh = view.findViewById(R.id.my_inbox_refresh);
            imgViewMenu = view.findViewById(R.id.chat_menu);
            txtSubjectTitle = view.findViewById(R.id.txtSubjectTitle);
            txtParticipants = view.findViewById(R.id.txtParticipants);
            book_menu = view.findViewById(R.id.book_menu);
            LinearLayout headerLayout = view.findViewById(R.id.linearHeaderLayout);


            //listener
            imgViewRefresh.setOnClickListener(this);
            imgViewMenu.setOnClickListener(this);

            if (Utility.isDoctorApp(getActivity())) {
                book_menu.setOnClickListener(this);
            }

            headerLayout.setOnClickListener(this);

            if (subject != null)
                txtSubjectTitle.setText(subject);

            if (participants != null)
                txtParticipants.setText(participants);

            enableMsg(false);
        }

        LinearLayoutManager layoutManagerReply = new LinearLayoutManager(ctx);
        layoutManagerReply.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManagerReply.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManagerReply);

        SwipeRefreshLayoutToggleScrollListener scrollListener = new SwipeRefreshLayoutToggleScrollListener(swipeContainer);
        recyclerView.setOnScrollListener(scrollListener);

        // A pull loads older messages rather than reloading the thread. On the last page the
        // spinner is cancelled at once, and loadMoreChatMsg then shows the "no more" toast.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!isLastChatMsg) {
                    LogUtils.LOGD(TAG, "Not last msg");
                } else {
                    cancelRefreshView();
                }

                loadMoreChatMsg();
                LogUtils.LOGD("WEB_URL", "semding loadmore Msg");
            }
        });
        btnSend.setOnClickListener(onSendClick);

        // On phones the composer's visibility is set here, because enableMsg runs only after the
        // first load.
        if (!isTablet) {
            if (isIsfromMedicalSummary()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Either tells the user there is nothing older or asks for the next page of the current
     * thread.
     */
    private void loadMoreChatMsg() {
        if (isLastChatMsg) {
            showToastMessage(R.string.no_more_msg);
        } else {
            getMoreMessageThread(msgId);
        }
    }

    /**
     * Opens the given activity with the thread id and subject as the "msg_id" and "subject"
     * extras.
     */
    protected void pushActivity(Context ctx, Class<?> mClass) {
        Intent intent = new Intent(ctx, mClass);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }

    private final View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRespond();
        }
    };

    /**
     * Needs either non-blank text or at least one selected attachment, plus a non-empty msgId.
     * With attachments a progress dialog sized to their count is shown, and the last argument is
     * true only for text-only posts.
     */
    private void sendRespond() {
        String respText = editTxtComments.getText().toString().trim();
        ArrayList<Object> uris = null;
        if (chatThumbnailAdapter != null) {
            uris = chatThumbnailAdapter.getSelectedUri();
        }
        if ((respText.length() == 0 && (uris == null || uris.size() == 0))) {
            showToastMessage(getString(R.string.plz_add_msg));
            return;
        }
        if (msgId == null || msgId.length() == 0) {
            showToastMessage(getString(R.string.unable_to_send_msg));
            return;
        }

        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        if (uris != null && uris.size() > 0) {
            showProgressStatusDlg(uris.size());
            helper.postComment(msgId, respText, uris, postCommentsCallback, false);
        } else {
            helper.postComment(msgId, respText, uris, postCommentsCallback, true);
        }
    }

    private void showProgressStatusDlg(int count) {
        // Any earlier dialog is closed first, so only one progress dialog is tracked and updated.
        if (chatUtis != null) {
            chatUtis.dismissDialog();
        }
        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(count);
    }

    /**
     * Sends template usage for the current thread, then clears the template so a later send of the
     * same text reports nothing.
     */
    private void updatemsgTemplate() {
        if (msgTemplate == null) {
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        helper.updateMsgTemplateApi(msgId, msgTemplate);
        msgTemplate = null;
    }

    /**
     * Dropping the thumbnail adapter makes the next pick start a new list instead of adding to the
     * one just sent.
     */
    private void resetMsgLayout() {
        editTxtComments.setText("");
        page = 1;
        thumbRecycleView.setVisibility(View.GONE);
        thumbRecycleView.setAdapter(null);
        chatThumbnailAdapter = null;

    }

    public void attachFile(View view) {
        showattachDlg(view);
    }

    /**
     * The popup offers three choices. The video entry is relabeled "choose from gallery" and calls
     * chooseFromGallery, while the library entry opens the multi-image picker.
     */
    public void selectAttachments(View anchorView) {
        AddAttachmentPopup dialog = new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    try {
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);
                    } catch (Exception e) {
                        LogUtils.LOGE(TAG, "selectAttachments() " + e);
                    }
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (PermissionUtils.hasExternalSDPermission(getActivity())) {
                    chooseFromGallery();
                }
            }

            @Override
            public void chooseFromLibrary() {

                if (PermissionUtils.hasExternalSDPermission(getActivity())
                        || PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                    selectMultipleImage();
                }
            }

        }, anchorView);

        dialog.setTakeVideoViewTitle(getString(R.string.choose_from_gallery));
        dialog.show(Gravity.START);
    }

    private void showattachDlg(View anchorView) {
        selectAttachments(anchorView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 only triggers an adapter redraw through refreshChat. Both image-pick
        // codes feed the returned URIs into bindData.
        switch (requestCode) {
            case 1000:
                refreshChat();
                break;
            case PICK_IMAGE_MULTIPLE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    bindData(getUris(data));
                }
                break;
            case HEADER_GALLERY_REQUEST_ID:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    bindData(getUris(data));
                }
                break;
            case HEADER_CAMERA_REQUEST_ID:
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();
                    btnSend.setEnabled(true);
                }
                break;
            // This case falls through into default, which only breaks.
            case MSG_TEMPLATE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    replaceTemplate(data);
                }
            default:
                break;
        }
    }


    /**
     * Stores the chosen template and puts its body into the composer. postCommentsCallback later
     * compares the sent text with that body.
     */
    private void replaceTemplate(Intent data) {
        if (data == null) {
            return;
        }
        msgTemplate = (MsgTemplate) data.getSerializableExtra("msg_template");
        editTxtComments.setText(msgTemplate.getBody());
    }

    /**
     * Inserts the bitmap into MediaStore images and returns the parsed URI. If any step throws,
     * the error is logged and null is returned.
     */
    public static Uri getImageUri(Context context, Bitmap inImage) {
        Uri uri = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
            uri = Uri.parse(path);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "getImageUri() " + ex.getMessage());
        }

        return uri;
    }

    /**
     * Redraws through the handler instead of calling the adapter directly.
     */
    private void refreshChat() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Nulled after dismissing, so the progress receiver and the next dialog find no dialog left
     * behind.
     */
    protected void dismissDialog() {
        if (chatUtis != null) {
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }

    /**
     * Closes the contact picker even after state is saved and forgets it.
     */
    public void dismissFragment() {
        if (contactFragment != null) {
            contactFragment.dismissAllowingStateLoss();
        }
        contactFragment = null;
    }

    private ContactFragment contactFragment;

    /**
     * Uses the child fragment manager and registers this fragment as the listener, so the picked
     * contacts arrive in onFragmentInteraction.
     */
    public void showContactFragment() {
        FragmentManager transaction = getChildFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setMsgId(msgId);
        contactFragment.setHasparticipants(true);
        contactFragment.setFragmentIntractionListener(this);
        contactFragment.show(transaction, "contact1");
    }

    /**
     * Needs a network connection. On success it shows a toast and asks refreshListView to update
     * the participants.
     */
    private void forwardThread() {
        if (!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return;
        }
        InboxHelper jsonHelper = InboxHelper.getInboxHelperInstance(ctx);
        jsonHelper.forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object message) {
                showToastMessage(getString(R.string.message_added));
                refreshListView("update_participants");
            }

            @Override
            public void onError(String error) {
                showToastMessage(error);
            }
        });
    }

    /**
     * The tablet entry point when a thread is picked: it sets the thread state, rebinds the socket
     * listener, reloads from page 1, shows the composer and clears any draft or attachments.
     */
    public void showMessageThread(InboxMessage msg) {
        this.isMesssageUnread = msg.isUnread();
        this.msgId = msg.getId();
        this.subject = msg.getSubject();
        this.from = msg.getFrom();
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null) {
            participants = convertUsingStringBuilder(msg.getParticipants());
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(lis, msgId);
        page = 1;
        getMessageThread(msgId);
        enableMsg(true);
        resetMsgLayout();
    }

    /**
     * Joins the items with commas and no spaces: ["a","b","c"] gives "a,b,c", and null or an empty
     * list gives "".
     */
    private String convertUsingStringBuilder(ArrayList<String> strList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (strList == null) {
            return stringBuilder.toString();
        }
        for (String s : strList) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {

        // On tablets every header button is ignored until a thread has been chosen.
        if (isTablet && msgId == null) {
            return;
        }
        // Tags 4, 6 and 7 all open the participants screen, but tag 6 is blocked in the medical
        // summary mode.
        switch (getTag(v)) {
            case 1:
                refreshMessage();
                break;
            case 2:
                forward();
                break;
            case 3:
                attachFile(v);
                break;
            case 4:
                pushActivity(v.getContext(), MsgParticipantsActivity.class);
                break;

            case 5:
                markRead();
                break;
            case 6:
                if (isIsfromMedicalSummary()) {
                    return;
                }
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;
            case 7:
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * A toast appears only when the response text equals "true", ignoring case; errors are dropped
     * without notice.
     */
    public void markRead() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        helper.markReadAll(msgId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object message) {
                if (message == null || !message.toString().equalsIgnoreCase("true"))
                    return;
                showToastMessage(R.string.msg_marked_read);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void forward() {
        showContactFragment();
    }

    /**
     * Turns the view's string tag into the switch key: "2" gives 2 (forward). A tag that is not a
     * number is logged and gives 0, which onClick ignores.
     */
    private int getTag(View v) {
        String tag = (String) v.getTag();
        try {
            return Integer.parseInt(tag);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Only stores the thread state, updates the header and rebinds the socket listener. Nothing is
     * loaded until refreshMessage or the view's creation.
     */
    public void setMessageId(String msgId,
                             boolean isUnread, String subject, int selectPosition, String from, String participants) {
        this.msgId = msgId;
        this.isMesssageUnread = isUnread;
        this.subject = subject;
        this.from = from;
        this.participants = participants;
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null)
            txtParticipants.setText(participants);

        setSocketFragmentListener(lis, msgId);
    }

    /**
     * Like the other overload, but takes the state from an InboxMessage and joins its participants
     * only when the header view exists.
     */
    public void setMessageId(InboxMessage msg) {
        this.msgId = msg.getId();
        this.isMesssageUnread = msg.isUnread();
        this.subject = msg.getSubject();
        this.from = msg.getFrom();
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null) {
            participants = convertUsingStringBuilder(msg.getParticipants());
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(lis, msgId);
    }

    /**
     * Reloads the thread from the first page through msgThreadCallback.
     */
    public void refreshMessage() {
        page = 1;
        getMessageThread(msgId);
    }

    /**
     * With msgId null, later loads, sends and tablet clicks are refused. The header text is
     * cleared, and the composer and header are hidden.
     */
    public void clearFragment() {
        msgId = null;
        try {
            if (adapter != null)
                adapter.addData(null);
            if (txtSubjectTitle != null) {
                subject = "";
                txtSubjectTitle.setText("");
            }
            if (txtParticipants != null) {
                participants = "";
                txtParticipants.setText("");
            }
            enableMsg(false);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "clearFragment() " + e.getMessage());
        }
    }

    /**
     * Socket updates may arrive off the main thread, so each one is posted to the main looper
     * before it is cast to SocketMsg and touches any view.
     */
    final BaseInboxFragment.SocketFragmentListener lis = new BaseInboxFragment.SocketFragmentListener() {

        @Override
        public void onSocketMsgUpdate(Object msg, String from) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET", "Socket received at chat interface");
                    SocketMsg socketMsg = (SocketMsg) msg;
                    updateMasterPan(socketMsg);
                }
            };
            mainHandler.post(myRunnable);
        }
    };


    /**
     * Called from the adapter's selection mode to copy or forward the selected messages.
     */
    final IChatActionModeCallback actionCallback = new IChatActionModeCallback() {
        @Override
        public void onCopyClickListener(ArrayList<MessageThread> selectedList) {
            copy(selectedList);

        }

        @Override
        public void onFarwordClickListener(ArrayList<MessageThread> selectedList) {
            forwardMsg(selectedList);
        }
    };

    private void forwardMsg(ArrayList<MessageThread> list) {
        ArrayList<String> strList = new ArrayList<>();
        for (MessageThread msg : list) {
            strList.add(msg.getId());
        }
        // The compose screen receives the text and id of the first selected message only.
        String msg = list.get(0).getMessage();
        String msgId = list.get(0).getId();
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "forward_msg");
        data.put("msg", msg);
        data.put("msg_id", msgId);

        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        intent.putExtra("action", "forward_msg");
        intent.putExtra("msg_data", data);
        startActivity(intent);
    }

    /**
     * Every message is followed by a newline, so "a" and "b" go onto the clipboard as "a\nb\n".
     */
    private void copy(ArrayList<MessageThread> list) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder build = new StringBuilder();
        for (MessageThread msg : list) {
            build.append(msg.getMessage());
            build.append("\n");
        }
        ClipData clip = ClipData.newPlainText("msg", build.toString());
        clipboard.setPrimaryClip(clip);
    }


    /**
     * Scrolls to the adapter's last item. It is sent with a 2-second delay after a socket message
     * is appended.
     */
    final Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            moveToLastView(adapter.getItemCount() - 1);
            return true;
        }
    });

    /**
     * A null or blank id is ignored. Otherwise the thread is loaded by patient id and handled by
     * msgPatientCallback.
     */
    public void setPatientId(String patientIdEncode) {
        if (patientIdEncode == null || patientIdEncode.trim().length() == 0) {
            return;
        }

        try {
            showRefreshView();
            InboxHelper messageThreadAPI = InboxHelper.getInboxHelperInstance(ctx);
            messageThreadAPI.getMessageThreadByPatientId(patientIdEncode, msgPatientCallback);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThreadByPatientId()" + e.getMessage());
        }

    }

    /**
     * Builds a new recipient list from the picked contacts and forwards the thread right away; a
     * null selection does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> items) {
        if (items == null) {
            return;
        }

        receiverId = new ArrayList<>();
        for (InboxContact item : items) {
            String id = item.getId();
            receiverId.add(id);
        }

        LogUtils.LOGD("SELECTED_CONTACT", "selected count " + receiverId.size());
        forwardThread();
    }


    /**
     * The adapter calls this back so the fragment redraws the whole list.
     */
    public interface INotifyStatusChange {
        void onStatusChange();
    }

    /**
     * Deleting any thumbnail hides the whole strip and drops the adapter. The send button is
     * disabled only when the composer text is also empty.
     */
    final ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object msg) {
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
                if (TextUtils.isEmpty(editTxtComments.getText())) {
                    btnSend.setEnabled(false);
                }
            }
        }
    };

    /**
     * Passes the integer "progress" extra (0 when absent) to the upload dialog, if one is showing.
     */
    private final BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progressStatus = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + progressStatus);
            if (chatUtis != null) {
                chatUtis.updateProgress(progressStatus);
            }
        }
    };


    final INotifyStatusChange onStatusChange = new INotifyStatusChange() {

        @Override
        public void onStatusChange() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Closes the picker, detaches the socket listener, unregisters the receiver and closes the
     * dialog before the base teardown. Any error is logged so super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            dismissFragment();
            setSocketFragmentListener(null, null);
            unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
            dismissDialog();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroyView() " + e.getMessage());
        }
        super.onDestroyView();
    }


    /**
     * A message for the open thread (ids compared ignoring case) is appended, followed by a
     * delayed scroll, and the thread is marked with one unread comment. A message for any other
     * thread only triggers a badge broadcast. Tablets also pass the message JSON to refreshSocket
     * in both cases.
     */
    private void updateMasterPan(SocketMsg socketMsg) {
        String socketString = getStrSocketMSg(socketMsg);
        if (socketMsg.getChatId() != null && socketMsg.getChatId().equalsIgnoreCase(msgId)) {
            MessageThread msg = new MessageThread();
            msg.setFrom(socketMsg.getFrom());
            msg.setMessage(socketMsg.getMessage());
            msg.setCreatedDate(socketMsg.getCreated());
            msg.setFromURL(socketMsg.getFromImage());
            msg.setFromName(socketMsg.getFromName());
            msg.setFromAOR(socketMsg.getFromAOR());
            msg.setFromURL(socketMsg.getFromURLl());
            msg.setFromURLSmall(socketMsg.getFromURL_small());
            msg.setAttachment(socketMsg.getAttachment());
            msg.setFromActive(socketMsg.isFromActive());

            // In the medical summary mode, only messages whose sender equals the stored
            // doctor-patient value are appended.
            if (isIsfromMedicalSummary()) {
                String doctorIdEncoded = AppSharedPref.getDoctorPatient(ctx);
                if (adapter != null && msg.getFrom().equalsIgnoreCase(doctorIdEncoded)) {
                    adapter.addChat(msg);
                    scrollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (adapter != null) {
                adapter.addChat(msg);
                scrollHandler.sendEmptyMessageDelayed(0, 2000);
            }

            if (isTablet) {
                refreshSocket(true, socketString);
            }

            makeMailStatusRead(socketMsg.getChatId(), 1);

        } else {
            Utility.updateBadgeBroadcast(ctx);
            if (isTablet) {
                refreshSocket(false, socketString);
            }
        }
    }

    /**
     * Serializes the socket message with Gson so tablets can pass it on as a string.
     */
    private String getStrSocketMSg(SocketMsg msg) {
        Gson gson = new Gson();
        String json = gson.toJson(msg, SocketMsg.class);
        return json;
    }


    /**
     * The medical-summary check comes last, so it hides both menu icons even when isEnable is
     * true.
     */
    private void enableChatHeader(boolean isEnable) {

        if (txtSubjectTitle != null) {
            if (isEnable) {
                txtSubjectTitle.setVisibility(View.VISIBLE);
                txtParticipants.setVisibility(View.VISIBLE);
            } else {
                txtSubjectTitle.setVisibility(View.GONE);
                txtParticipants.setVisibility(View.GONE);
            }
        }

        if (imgViewMenu != null) {
            if (isEnable) {
                imgViewMenu.setVisibility(View.VISIBLE);
            } else {
                imgViewMenu.setVisibility(View.GONE);
            }
        }

        if (Utility.isDoctorApp(getActivity()) && book_menu != null) {
            if (isEnable) {
                book_menu.setVisibility(View.VISIBLE);
            } else {
                book_menu.setVisibility(View.GONE);
            }
        }

        if (isIsfromMedicalSummary()) {
            if (imgViewMenu != null) {
                imgViewMenu.setVisibility(View.GONE);
            }

            if (book_menu != null) {
                book_menu.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Declared here but assigned in initViews. Its adapter is non-null exactly while the strip is
     * shown, because onDelete and resetMsgLayout hide the strip and drop the adapter together.
     */
    private RecyclerView thumbRecycleView;

    /**
     * The first batch creates the adapter with its delete listener, and later batches are
     * appended. The send button is enabled even when the composer is empty.
     */
    private void bindData(ArrayList<Uri> uriList) {
        thumbRecycleView.setVisibility(View.VISIBLE);
        btnSend.setEnabled(true);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), uriList);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(uriList);
        }

    }

    /**
     * Decodes the photo taken into photoFile. When an adapter already exists the strip is visible,
     * so only the first image has to make it visible.
     */
    private void showCapturedImage() {
        String imagePath = photoFile.getAbsolutePath();
        Bitmap bitmap = getBitmapFromFile(photoFile);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, imagePath);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        } else {
            chatThumbnailAdapter.addBitmap(imagePath, bitmap);
        }
    }


    /**
     * Opens the template chooser for a result. replaceTemplate then handles the result under
     * MSG_TEMPLATE_RESULT_CODE.
     */
    private final View.OnClickListener onTemplateSelectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
            startActivityForResult(intent, MSG_TEMPLATE_RESULT_CODE);
        }
    };

    /**
     * Has an effect only if called before the view is created, because initViews is the only
     * reader of replyView.
     */
    public void setReplyView() {
        this.replyView = true;
    }
}
