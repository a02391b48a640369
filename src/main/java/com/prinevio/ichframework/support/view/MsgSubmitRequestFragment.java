/*
 * Shows one support ticket's conversation and posts replies to it. onCreate reads the ticket id,
 * status and subject from the hosting activity's intent, and getCommentsOfThread turns the public
 * comments from the support request service into MessageThread rows for a SupportChatAdapter.
 * Picked or photographed files appear in a thumbnail strip and are queued in
 * attachmentModelArrayList. sendRespond uploads the queued files one at a time, collecting their
 * tokens in uploadsToken, then postSubmitRequest puts the comment and fetches the thread again. A
 * second, paged path through InboxHelper and the copy and forward actions of the chat adapter fill
 * the same list.
 */
package com.prinevio.ichframework.support.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.SwipeRefreshLayoutToggleScrollListener;
import com.prinevio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.support.SupportRequestService;
import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.support.view.adapter.SupportChatAdapter;
import com.prinevio.ichframework.support.view.interface_api.IChatActionModeCallback;
import com.prinevio.ichframework.support.view.model.message.InboxAttachFile;
import com.prinevio.ichframework.support.view.model.message.MessageThread;
import com.prinevio.ichframework.support.view.model.myticketmodel.Comment;
import com.prinevio.ichframework.support.view.model.myticketmodel.Comments;
import com.prinevio.ichframework.support.view.model.myticketmodel.GetCommentsResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.PutCommentRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.Ticket;
import com.prinevio.ichframework.support.view.model.myticketmodel.Users;
import com.prinevio.ichframework.support.view.model.myticketmodel.Via;
import com.prinevio.ichframework.support.view.model.uploadimage.Attachments;
import com.prinevio.ichframework.support.view.model.uploadimage.UploadIamgeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers such as showRefreshView, cancelRefreshView, showToastMessage, getUris, createImageFile
 * and the swipeContainer field are not declared here and come from the BaseMsgSubmitReqFragment
 * parent.
 */
public class MsgSubmitRequestFragment extends BaseMsgSubmitReqFragment {
    /**
     * Request codes matched in onActivityResult: multiple pick and gallery results both go through
     * getUris and bindData, while a camera result reads the file kept in photoFile.
     */
    public static final int PICK_IMAGE_MULTIPLE = 111;
    public static final int HEADER_CAMERA_REQUEST_ID = 1009;
    public static final int HEADER_GALLERY_REQUEST_ID = 1010;
    private ImageView leftAction;
    public  static  final  String TAG = "MyInboxMessageThreadFragment";
    private Context ctx = null;
    private SupportRequestService mSupportRequestService;

    private RecyclerView recyclerView = null;
    /**
     * A page with fewer rows than this marks the end of the thread; with 10, a page of 4 sets
     * isLastChatMsg and a full page of 10 leaves it false.
     */
    public static int PAGE_ITEMS = 10;
    private LinearLayout container = null;
    private EditText editTxtComments = null;
    /**
     * Filled from the same "ticket_id" extra as ticketId; msgId guards sending and feeds the
     * InboxHelper paging, while ticketId is used to fetch and post comments.
     */
    private String msgId = null;
    private  SupportChatAdapter adapter = null;
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    private TextView btnSend = null;
    private RecyclerView thumbRecycleView = null;
    boolean isAttachment = false;
    private ImageView imgAttach;
    /**
     * Upload queue in the order files were added; index 0 is uploaded first and removed once its
     * token comes back.
     */
    private ArrayList<AttachmentModel> attachmentModelArrayList;
    /**
     * One-based page counter for InboxHelper paging, set back to 1 by updateMessageThread and
     * resetMsgLayout and raised before each load-more request.
     */
    private int page = 1;
    /**
     * Once true, loadMoreChatMsg only shows a toast, and a pull-to-refresh stops the spinner
     * before fetching again.
     */
    private boolean isLastChatMsg = false;
    /**
     * Held only so dismissDialog can close its dialog and drop it when the view goes away.
     */
    private   com.prinevio.ichframework.inbox.views.ChatUtils chatUtis = null;
    private boolean isTablet = false;
    /**
     * Localized label for the intent status; updateList compares it with the Closed label to hide
     * or show the reply box.
     */
    private String status;
    private String updated_at;
    private String subject;
    private String ticketId;
    private TextView txtFeedback;
    private TextView txtStatus;
    /**
     * Set before the camera intent starts and read back in showCapturedImage when the camera
     * result arrives.
     */
    private File photoFile;
    /**
     * Tokens from finished uploads, in queue order, that postSubmitRequest hands to the comment.
     */
    private ArrayList<String> uploadsToken;
    /**
     * Trimmed text of the send in progress, kept in a field because the upload callbacks finish
     * the send later.
     */
    private String msg;
    private ImageView header_cross;
    private ContactFragment contactFragment;

    /**
     * Appends older pages through updateLoadMoreList and leaves the keyboard as it is, unlike the
     * first-page callbacks.
     */
    InboxHelper.InboxMessageCallback loadMoreMsgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            if(response instanceof  ArrayList) {
                ArrayList<MessageThread> data = (ArrayList<MessageThread>)response;
                isLastChatMsg = (data != null && data.size() < PAGE_ITEMS);
                updateLoadMoreList(data);
            }
        }

        @Override
        public void onError(String msg) {
            cancelRefreshView();
        }
    };

    /**
     * Loads a first page: the end marker is set from the page size and the rows go to updateList
     * before the keyboard is closed.
     */
    InboxHelper.InboxMessageCallback msgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            if(response instanceof  ArrayList) {
                ArrayList<MessageThread> data = (ArrayList<MessageThread>)response;
                isLastChatMsg = (data != null && data.size() < PAGE_ITEMS);
                updateList(data);
                closeKeyboard();
            }
        }

        @Override
        public void onError(String msg) {
            cancelRefreshView();
        }
    };

    /**
     * Same handling as msgThreadCallback; this is the instance updateMessageThread passes to
     * InboxHelper.
     */
    InboxHelper.InboxMessageCallback msgThreadCallback1 = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            if(response instanceof  ArrayList) {
                ArrayList<MessageThread> data = (ArrayList<MessageThread>)response;
                isLastChatMsg = (data != null && data.size() < PAGE_ITEMS);
                updateList(data);
                closeKeyboard();
            }
        }

        @Override
        public void onError(String msg) {
            cancelRefreshView();
        }
    };


    /**
     * Used by setPatientId; it leaves isLastChatMsg unchanged and shows the error text as a toast
     * before stopping the spinner.
     */
    InboxHelper.InboxMessageCallback msgPatientCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            if(response instanceof ArrayList) {
                ArrayList<MessageThread> data = (ArrayList<MessageThread>)response;
                updateList(data);
                closeKeyboard();
            }
        }

        @Override
        public void onError(String msg) {

            showToastMessage(msg);
            cancelRefreshView();
        }
    };
    /**
     * Any message only redraws the current chat list; refreshChat sends message 0 to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter!=null)
                adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendRespond();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // Both ticket fields take the same intent value.
        msgId = getActivity().getIntent().getStringExtra("ticket_id");
        ticketId = getActivity().getIntent().getStringExtra("ticket_id");
        String statusExtra = getActivity().getIntent().getStringExtra("status");
        updated_at = getActivity().getIntent().getStringExtra("updated_at");
        subject = getActivity().getIntent().getStringExtra("subject");
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();

        // The extra is matched case-insensitively against four values; any other value leaves
        // status unset, so the header status shows nothing.
        if(statusExtra.equalsIgnoreCase("Open"))
        {
            status =  ctx.getResources().getString(R.string.open);
        }
        else if(statusExtra.equalsIgnoreCase("Closed"))
        {
            status =  ctx.getResources().getString(R.string.Closed);
        }
        else if(statusExtra.equalsIgnoreCase("Pending"))
        {
            status =  ctx.getResources().getString(R.string.pending);
        }
        else if(statusExtra.equalsIgnoreCase("Solved"))
        {
            status =  ctx.getResources().getString(R.string.Solved);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initPullToRefresh runs before initViews, which hands swipeContainer to the scroll
        // listener and sets the refresh listener; the comment fetch starts once all views exist,
        // as its callback writes into them.
        View rootView = inflater.inflate(R.layout.support_msg_submit_rq, container, false);
        isTablet = isTablet();
        initPullToRefresh(rootView);
        initViews(rootView);

        getCommentsOfThread(ticketId);
        txtFeedback.setText(subject);
        txtStatus.setText(status);
        return rootView;
    }

    private void initViews(View rootView) {
        leftAction = (ImageView) rootView.findViewById(R.id.header_left);
        header_cross = (ImageView) rootView.findViewById(R.id.header_cross);
        attachmentModelArrayList = new ArrayList<>();
        btnSend = (TextView) rootView.findViewById(R.id.btnSend);
        txtFeedback = (TextView) rootView.findViewById(R.id.txtFeedback);
        txtStatus = (TextView) rootView.findViewById(R.id.txtStatus);
        imgAttach = (ImageView) rootView.findViewById(R.id.imgAttach);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);



        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the reply box
        // stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editTxtComments = (EditText) rootView.findViewById(R.id.edit_response);

        leftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        header_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        editTxtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Send is enabled while the box holds any character, spaces included; sendRespond
                // trims the text and rejects a blank message itself.
                if (s.length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);

                }
            }
        });

        editTxtComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the reply box has focus its parent may not steal touches, so a long
                // message scrolls inside the box; a scroll action hands control back and is
                // consumed, and every other event falls through to the box.
                if (editTxtComments.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachFile(v);
            }
        });

        // The thumbnail strip scrolls sideways and stays hidden until bindData or
        // showCapturedImage puts files in it.
        thumbRecycleView = (RecyclerView) rootView.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        thumbRecycleView.setLayoutManager(layoutManager);
        thumbRecycleView.setVisibility(View.GONE);

        container = (LinearLayout) rootView.findViewById(R.id.container);
        LinearLayoutManager llayoutManager = new LinearLayoutManager(ctx);
        llayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        llayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(llayoutManager);
        SwipeRefreshLayoutToggleScrollListener scrollListener = new SwipeRefreshLayoutToggleScrollListener(swipeContainer);
        recyclerView.setOnScrollListener(scrollListener);

        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The end marker only stops the spinner at once; the whole comment list is still
                // fetched again, which starts the spinner anew.
                if(isLastChatMsg) {
                    cancelRefreshView();
                }
               getCommentsOfThread(ticketId);
                LogUtils.LOGD("WEB_URL", "semding loadmore Msg");
            }
        });

        btnSend.setOnClickListener(onSendClick);
        container.setVisibility(View.VISIBLE);
    }

    /*respond getting thread message*/
    public void getCommentsOfThread(String msg_id) {
        // Exceptions thrown while the call is built or enqueued are printed here; the callback
        // methods run later and are outside this block.
        try {
                showRefreshView();
                mSupportRequestService.getCommentsOfTicket(msg_id).enqueue(new Callback<GetCommentsResponse>() {
                    @Override
                    public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                        cancelRefreshView();
                        // An answer that arrives after the screen was left is dropped.
                        if (response.isSuccessful() && getActivity() != null) {

                            // Users are keyed by id so each comment's author id can be looked up;
                            // with duplicate ids the last user in the list wins.
                            ArrayList<Comments> comments = response.body().getComments();
                            ArrayList<Users> users = response.body().getUsers();
                            HashMap<Object, Users> userMap = new HashMap<Object, Users>();
                            for (Users user : users) {
                                userMap.put(user.getId(), user);
                            }


                            ArrayList<MessageThread> callbackList = new ArrayList<>();
                            for (Comments comment : comments) {
                                // Comments whose getPublic1 is false are left out of the
                                // conversation.
                                if (comment.getPublic1()) {
                                    MessageThread ti = new MessageThread();
                                    ti.setFrom(comment.getAuthor_id());
                                    ti.setMessage(comment.getBody());
                                    ti.setCreatedDate(comment.getCreated_at());
                                    ArrayList<Attachments> attachments = comment.getAttachments();
                                    ArrayList<InboxAttachFile> thumList = new ArrayList<>();
                                    // A comment with no attachments gets no attachment list at all
                                    // rather than an empty one.
                                    if (attachments != null && attachments.size() > 0) {
                                        for (Attachments attachments1 : attachments) {
                                            InboxAttachFile file = new InboxAttachFile();
                                            file.setUrl(attachments1.getContent_url());
                                            file.setName(attachments1.getFile_name());
                                            file.setContent_type(attachments1.getContent_type());
                                            thumList.add(file);
                                        }
                                        ti.setAttachment(thumList);
                                    }


                                    // A comment whose author is not among the users that came
                                    // back (e.g. the help desk's system user) keeps no name.
                                    if (userMap.containsKey(comment.getAuthor_id())) {
                                        ti.setFromName(userMap.get(comment.getAuthor_id()).getName());
                                    }
                                    callbackList.add(ti);
                                }
                            }
                            // Rows are shown in the reverse of the response order, so comments A,
                            // B, C arrive in the list as C, B, A.
                            Collections.reverse(callbackList);
                            updateList(callbackList);

                            closeKeyboard();
                        } else {

                            cancelRefreshView();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCommentsResponse> call, Throwable t) {

                        LogUtils.LOGE("ZendeskMYTicket", t.toString());
                        cancelRefreshView();
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMessageThread(final String msgId) {
        // A null id does nothing; otherwise the first page is requested again through InboxHelper.
        if (msgId == null)
            return;
        try {
            showRefreshView();
            final InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            page = 1;
            inboxHelper.getMessageThread(msgId, msgThreadCallback1, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }
    }



    private void getMoreMessageThread(String msgId) {
        if (msgId == null)
            return;
        try {
            showRefreshView();
            final InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            // The counter is raised before the request, so after page 1 this asks for page 2 with
            // PAGE_ITEMS rows.
            page = page + 1;
            inboxHelper.getMessageThread(msgId, loadMoreMsgThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE("MyInboxMessageThreadFragment", "getMoreMessageThread()" + e.getMessage());
        }
    }


    private void closeKeyboard() {
        // The keyboard is hidden through the reply box's window token, so this needs the activity
        // and the views from initViews.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editTxtComments.getWindowToken(), 0);
    }


    private void updateList(ArrayList<MessageThread> messageThreads)  {
        try {
            // The first batch creates the adapter and wires the copy, forward and status
            // callbacks; later batches go to addData on the same adapter.
            if (adapter == null) {
                adapter = new SupportChatAdapter(messageThreads,getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(onStatusChange, this);
            } else {
                adapter.addData(messageThreads);
            }
            // Scrolls to the last row of the batch just passed, so a batch of 5 rows scrolls to
            // position 4.
            moveToLastView(messageThreads.size() - 1);

            // The reply box is hidden for a ticket whose label equals the Closed label and shown
            // for any other status, on every list update.
            if(status.equalsIgnoreCase(ctx.getResources().getString(R.string.Closed))) {
                enableMsg(false);
            }
            else {
                enableMsg(true);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    private void enableMsg(boolean isEnable) {

        // The reply container only exists after initViews, so earlier calls do nothing.
        if(container == null)
            return;
        if(isEnable)
            container.setVisibility(View.VISIBLE);
        else
            container.setVisibility(View.GONE);
    }

    private void updateLoadMoreList(ArrayList<MessageThread> messageThreads) {
        try {
            if (adapter == null) {
                adapter = new SupportChatAdapter(messageThreads,getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                // Unlike updateList, the status callback here is set with null as its second
                // argument.
                adapter.setStatusChangeCallback(onStatusChange, null);
            } else {
                // Older pages go to addMoreData instead of addData.
                adapter.addMoreData(messageThreads);
            }


            moveToLastView(messageThreads.size() - 1);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    private void moveToLastView(final int lastIndex) {
        // The scroll is posted 200 ms later on the calling thread instead of running at once,
        // after the adapter change has been handed to the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(lastIndex);
            }
        }, 200);
    }


    private void loadMoreChatMsg() {
        // At the end of the thread the user gets a toast and no request is made.
        if(isLastChatMsg) {
            showToastMessage(R.string.no_more_msg);
            return;
        }
        getMoreMessageThread(msgId);
    }

    private void sendRespond() {
            msg = editTxtComments.getText().toString().trim();
            // The upload queue keeps only the files whose thumbnails are still in the strip, so a
            // file whose thumbnail was deleted is not sent.
            if (null != chatThumbnailAdapter) {
                // Thumbnails can hold Uris or plain paths; Uris are turned into file paths so they
                // compare with the paths stored in the queue.
                ArrayList<Object> shownPaths = new ArrayList<>();
                for (Object entry : chatThumbnailAdapter.getSelectedUri()) {
                    shownPaths.add(entry instanceof Uri ? FileUtils.getPath(getActivity(), (Uri) entry) : entry);
                }
                // Walking from the end keeps indexes valid while removing, and remove takes one
                // match at a time, so duplicates need as many thumbnails. Queue a, b, c with
                // thumbnails a, c: c matches, b has no match and leaves the queue, a matches,
                // leaving a, c.
                for (int i = attachmentModelArrayList.size() - 1; i >= 0; i--) {
                    if (!shownPaths.remove(attachmentModelArrayList.get(i).getPath())) {
                        attachmentModelArrayList.remove(i);
                    }
                }
            }
            // A blank message is rejected before anything is cleared or sent.
            if (msg.length() == 0) {
                showToastMessage(getString(R.string.plz_add_msg));
                return;
            }
            if (msgId == null || (msgId != null && msgId.length() == 0)) {
                showToastMessage(getString(R.string.unable_to_send_msg));
                return;
            }
            closeKeyboard();
            // The text box is cleared before the request runs; a failed upload or post puts the
            // typed text back.
            editTxtComments.setText("");
            showRefreshView();

        // Each send starts a fresh token list and begins with the head of the queue; uploadFile
        // continues the chain from its callback.
        if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {
            uploadsToken = new ArrayList<>();
            uploadFile(attachmentModelArrayList.get(0).getPath(),attachmentModelArrayList.get(0).getfName());

        }
        else {
            // A send without attachments carries no tokens, not those of an earlier send.
            uploadsToken = null;
            postSubmitRequest(msg,ticketId);
        }

    }

    /**
     * Clears the reply text, the paging counter and the thumbnail strip, dropping the strip's
     * adapter so the next pick creates a new one.
     */
    private void resetMsgLayout()  {
        editTxtComments.setText("");
        page = 1;
        thumbRecycleView.setVisibility(View.GONE);
        thumbRecycleView.setAdapter(null);
        chatThumbnailAdapter = null;
    }

    public void attachFile(View v) {
        showattachDlg(v);
    }


    public void selectAttachments(View v) {
        // Each option acts only when its permission check passes; without permission nothing
        // happens here.
        AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {

            @Override
            public void takePhotoClickListener() {
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    try {
                        // The file is created before the camera starts so showCapturedImage can
                        // read it back; any exception is swallowed and no camera opens.
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);

                    } catch (Exception ex) {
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
                // Either storage permission or the manage-document permission is enough to open
                // the multiple picker.
                if (PermissionUtils.hasExternalSDPermission(getActivity())
                        || PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                    selectMultipleImage();
                }
            }
        }, v);

        addAttachmentPopup.setTakeVideoViewTitle(getString(R.string.choose_from_gallery));
        addAttachmentPopup.show(Gravity.START);
    }
    private void showattachDlg(View v) {
        selectAttachments(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000: returning from the inbox compose screen
        if (requestCode == 1000) {
            // Returning with request code 1000 only redraws the list; nothing is fetched again.
            refreshChat();
        }else if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> imageUri = getUris(data);

            bindData(imageUri);
        } else if (requestCode == HEADER_CAMERA_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            showCapturedImage();
        } else if (requestCode == HEADER_GALLERY_REQUEST_ID && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> imageUri = getUris(data);
            bindData(imageUri);
        }
    }

    private void refreshChat() {
        handler.sendEmptyMessage(0);
    }

    protected void dismissDialog() {
        // The reference is dropped after dismissing, so a second call does nothing.
        if (chatUtis != null) {
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }

    public void dismissFragment() {
        if (contactFragment != null) {
            // dismissAllowingStateLoss lets this run even after the activity state is saved; the
            // field is cleared whether or not a fragment was shown.
            contactFragment.dismissAllowingStateLoss();
        }
        contactFragment = null;
    }

    /**
     * Receives the copy and forward actions the chat adapter raises for the selected messages.
     */
    IChatActionModeCallback actionCallback = new IChatActionModeCallback() {
        @Override
        public void onCopyClickListener(ArrayList<MessageThread> selectedArrayIMessages) {
            copy(selectedArrayIMessages);
        }

        @Override
        public void onFarwordClickListener(ArrayList<MessageThread> selectedArrayIMessages) {
            forwardMsg(selectedArrayIMessages);
        }
    };

    private void forwardMsg(ArrayList<MessageThread> selectedArrayIMessages) {
        ArrayList<String> idList = new ArrayList<>();
        for (MessageThread data : selectedArrayIMessages) {
            idList.add(data.getId());
        }
        // Only the first selected message's text and id are forwarded, so at least one message
        // must be selected since index 0 is read.
        String msg = selectedArrayIMessages.get(0).getMessage();
        String msgId = selectedArrayIMessages.get(0).getId();

        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "forward_msg");
        data.put("msg", msg);
        data.put("msg_id", msgId);

        // The compose screen gets the forward action both as its own extra and inside the msg_data
        // map.
        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        intent.putExtra("action", "forward_msg");
        intent.putExtra("msg_data", data);
        startActivity(intent);
    }

    private void copy(ArrayList<MessageThread> selectedArrayIMessages) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each message is followed by a newline, so "Hi" and "Thanks" are copied as "Hi\nThanks\n"
        // under the label "msg".
        StringBuilder sb = new StringBuilder();
        for (MessageThread data : selectedArrayIMessages) {
            sb.append(data.getMessage());
            sb.append("\n");
        }

        ClipData clip = ClipData.newPlainText("msg", sb.toString());
        clipboard.setPrimaryClip(clip);
    }

    ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object o) {
            // Called when the last thumbnail is deleted: the strip is hidden, the adapter dropped
            // and the files queued in attachmentModelArrayList with them.
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
            attachmentModelArrayList.clear();
        }
    };

    public void setPatientId(String patientId) {
        // A null or blank id does nothing; otherwise the thread for that patient is loaded in one
        // call through msgPatientCallback.
        if(patientId == null || (patientId != null && patientId.trim().length() == 0))
            return;

        try {
            showRefreshView();
            final InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            inboxHelper.getMessageThreadByPatientId(patientId, msgPatientCallback);
        } catch (Exception e) {
            LogUtils.LOGE("MyInboxMessageThreadFragment", "getMessageThreadByPatientId()" + e.getMessage());
        }
    }

    InboxMessageThreadFragment.INotifyStatusChange onStatusChange = new InboxMessageThreadFragment.INotifyStatusChange() {
        @Override
        public void onStatusChange() {
            // A status change only redraws the rows already in the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Failures while dismissing are logged so super.onDestroyView still runs.
        try {

            dismissFragment();
            dismissDialog();
        } catch (Exception e)  {
            LogUtils.LOGE(TAG, "onDestroyView() " + e.getMessage());
        }
        super.onDestroyView();
    }

    private void bindData(ArrayList<Uri> imageUri)  {
        // The Uris are shown in the strip before any of them is turned into a path and queued.
        thumbRecycleView.setVisibility(View.VISIBLE);
        if (null == chatThumbnailAdapter) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), imageUri);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(imageUri);
        }

        if (imageUri != null) {
            for (Uri path : imageUri) {
                String selectedPath = null;
                try {
                    selectedPath = FileUtils.getPath(getActivity(), path);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path "+selectedPath);
                } catch (Exception ignored) {
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", ignored.getMessage());
                }
                // If a Uri has no file path, a toast appears and the loop ends: earlier Uris stay
                // queued, while this one and later ones are shown but not queued, so sendRespond
                // drops nothing for them and uploads only the queued files.
                if (selectedPath == null) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.document_please_select_actual_doc), Toast.LENGTH_SHORT).show();
                    return;
                }
                String fileName =FileUtils.getFileNameWithExt(selectedPath);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path "+fileName);

                if (selectedPath != null) {
                    setAttachmentData(selectedPath,fileName);

                }

            }
        }
    }

    private void showCapturedImage() {
        // Reads the file prepared in takePhotoClickListener; the strip is made visible only when
        // its adapter is first created.
        String path = photoFile.getAbsolutePath();
        Bitmap bitmap = getBitmapFromFile(photoFile);
        if (null == chatThumbnailAdapter) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, path);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        } else {
            chatThumbnailAdapter.addBitmap(path, bitmap);
        }
        String fileName =FileUtils.getFileNameWithExt(path);
        LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path "+fileName);

        if (path != null) {
            setAttachmentData(path,fileName);

        }
    }

    private void postSubmitRequest(String comment, String ticketId) {
        // The author id comes from the stored support user data, read through the context kept
        // since onCreate, as the last upload's answer may come after the screen was left. Uploads
        // may be null here when no files were attached.
        String authorID = UserPreference.getZendeskUserData(ctx).getId();
        // The request nests the comment inside a ticket; the comment carries the text, the upload
        // tokens and the author id.
        PutCommentRequest request = new PutCommentRequest();
        Ticket ticket = new Ticket();
        Comment comment1 = new Comment();
        comment1.setBody(comment);
        comment1.setUploads(uploadsToken);
        comment1.setAuthor_id(authorID);
        Via via = new Via();


        ticket.setComment(comment1);

        via.setChannel("mobile");
        request.setTicket(ticket);
        mSupportRequestService.putCommentOnTicket(ticketId, request).enqueue(new Callback<PostTicketResponse>() {
            @Override
            public void onResponse(Call<PostTicketResponse> call, Response<PostTicketResponse> response) {
                // When the post succeeds, the comments are fetched again and the thumbnail strip
                // is hidden. A failed post stops the spinner, says so and puts the text back.
                if (response.isSuccessful()) {
                    // Fetching again sends the full comment list to updateList, which passes it to
                    // the existing adapter.
                    getCommentsOfThread(ticketId);
                    if (null != thumbRecycleView && null != chatThumbnailAdapter) {
                        thumbRecycleView.setVisibility(View.GONE);
                        chatThumbnailAdapter = null;
                    }
                } else {
                    sendFailed(comment);
                }
            }

            @Override
            public void onFailure(Call<PostTicketResponse> call, Throwable t) {
                LogUtils.LOGE("Error::",t.toString());
                sendFailed(comment);
            }
        });
    }

    /** A failed upload or post stops the spinner, says so and puts the typed text back. */
    private void sendFailed(String text) {
        cancelRefreshView();
        showToastMessage(R.string.unable_to_send_msg);
        editTxtComments.setText(text);
    }

    private void uploadFile(String path, String name) {

        RequestBody requestBody = null;
        // The whole file is read into memory and sent as an octet-stream body, while
        // application/binary is passed as a separate argument together with the file name.
        File file = new File(path);
        try {
            InputStream stream = new FileInputStream(file);
            // Sizes the buffer from available(), so the whole file is read into memory at once,
            // and the loop keeps reading until the stream reports end of stream, or reads nothing
            // into the empty buffer of an empty file.
            byte buffer[] = new byte[stream.available()];
            while ((stream.read(buffer)>0));
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Uploads run one after another: each answer starts the next, so tokens keep queue order.
        // Queue a, b: a returns token ta and leaves the queue, b returns tb, and the comment is
        // posted with ta, tb.
        mSupportRequestService.uploadImage(requestBody, name, "application/binary").enqueue(new Callback<UploadIamgeResponse>() {
            @Override
            public void onResponse(Call<UploadIamgeResponse> call, Response<UploadIamgeResponse> response) {
                if (response.isSuccessful()) {
                    if(attachmentModelArrayList!=null)
                    {
                        uploadsToken.add(response.body().getUpload().getToken()) ;
                        attachmentModelArrayList.remove(0);
                        // The comment is posted only after the queue is empty. If any upload
                        // fails, the chain stops, the comment is not posted and the typed text
                        // goes back into the text box.
                        if(attachmentModelArrayList.size()>0) {
                            uploadFile(attachmentModelArrayList.get(0).getPath(),attachmentModelArrayList.get(0).getfName());

                        }
                        else
                            postSubmitRequest(msg,ticketId);

                    }
                } else {
                    LogUtils.LOGE("Error", "Some error occurred...");
                    sendFailed(msg);
                }
            }

            @Override
            public void onFailure(Call<UploadIamgeResponse> call, Throwable t) {
                LogUtils.LOGE("error", t.getMessage());
                sendFailed(msg);
            }
        });
    }

    private void setAttachmentData(String selectedPath, String fileName) {

        // The extension is taken from the file Uri, so "/sdcard/x/photo.jpg" stores "jpg" as the
        // type; the model is marked as local and added to the end of the upload queue.
        String fileType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(selectedPath)).toString());
        Log.e("Path", selectedPath);
        AttachmentModel model = new AttachmentModel();
        model.setPath(selectedPath);
        model.setfName(fileName);
        model.setType(fileType);
        model.setFromServer(false);
        attachmentModelArrayList.add(model);
    }
}
