/*
 * Shows one message thread as a scrolling list of chat rows. Each row is laid out as incoming or
 * outgoing by comparing the sender id with the signed-in user's id, which is looked up once and
 * cached. Supplied lists are reversed in place before display, and each bind rebuilds the row body
 * as either a text bubble or an attachment grid. A long press starts a support action mode, and a
 * selection set shared by the click and long-click listeners drives row state and the copy menu.
 * Tapping an attachment either downloads it through ChatUtils or opens AttachmentViewerActivity
 * from the host fragment set with setStatusChangeCallback.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prinevio.ichframework.inbox.views.fragments.AttachmentViewerActivity;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
    private static final String TAG = "ChatAdapter";

    /**
     * Adapter positions index straight into this list. The constructor, addData and addMoreData
     * reverse the caller's list in place, so callers see their own list reordered.
     */
    private List<MessageThread> chatList;

    /**
     * Set once in the constructor from Utils.isTablet. It decides maxViewCount and so how many
     * attachment cells a grid shows.
     */
    boolean isTablet;
    /**
     * Both view-type values are returned by getItemViewType and getMsgType and are switched on
     * when holders are created and bound.
     */
    private static final int VIEW_TYPE_INCOMMING = 0;
    private static final int VIEW_TYPE_OUT_GOING = 1;
    /**
     * Request code for launching AttachmentViewerActivity through the fragment, so the fragment
     * can recognise that activity's result.
     */
    public static final int DOWNLOAD_UPDATE_STATUS = 1000;
    /**
     * Taken from the parent in onCreateViewHolder. Inflation, colours and the "yesterday" label
     * all read it, so they need at least one holder to have been created first.
     */
    private Context ctx;
    private String userId = null;
    private Activity activity;
    /**
     * Set through setDownloadCallback. downloadCall forwards to it and does nothing while it is
     * null.
     */
    private InboxAdapter.DownloadFileCallback attachCallbackListener = null;
    /**
     * Display name that replaces a sender name equal to "me", compared case-insensitively.
     */
    private String strMeInLocal;
    private IChatActionModeCallback actionModeCallback;

    /**
     * Null whenever no action mode is running: it is created on a long press and reset to null in
     * onDestroyActionMode. Both listeners clear it before adding, so it holds at most one
     * position.
     */
    private HashSet<Integer> selectedPosition = null;
    private InboxMessageThreadFragment.INotifyStatusChange statusChangeCallback;
    /**
     * The running action mode, or null. A long press reuses it rather than starting a second mode.
     */
    private ActionMode _actionMode;

    /**
     * Only acts while a selection exists. Tapping the selected row deselects it, and tapping any
     * other row moves the selection there. The menu is then adjusted, and an empty selection ends
     * the mode.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedPosition == null) return;
            Integer pos = getTag(v);
            if (selectedPosition.contains(pos)) {
                selectedPosition.remove(pos);
            } else {
                selectedPosition.clear();
                selectedPosition.add(pos);
            }
            // The argument is not consulted: the check covers every selected row, so copy is
            // removed whenever a selected message carries attachments.
            if (hasAttachment(chatList.get(pos))) {
                _actionMode.getMenu().removeItem(R.id.menu_action_copy);
            } else {
                // The menu is cleared before inflating again so items are not listed twice after
                // an earlier pass restored them.
                _actionMode.getMenu().clear();
                _actionMode.getMenuInflater().inflate(R.menu.inbox_action_mode, _actionMode.getMenu());
            }
            // Finishing the mode runs onDestroyActionMode, which nulls both the selection and the
            // mode and redraws every row.
            if (selectedPosition.size() == 0) {
                _actionMode.finish();
            }
            notifyDataSetChanged();
        }
    };

    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.inbox_action_mode, menu);


            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports no menu change here; menu edits happen directly in
            // onClickListener instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Copy hands the selected threads to actionModeCallback, which must already be set
            // through setActionModeCallback, then ends the mode.
            if (item.getItemId() == R.id.menu_action_copy) {
                ArrayList<MessageThread> selMsg = getSectedMsg();
                actionModeCallback.onCopyClickListener(selMsg);
                _actionMode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection here makes onClickListener ignore taps until the next long
            // press starts a new mode.
            selectedPosition = null;
            _actionMode = null;
            notifyDataSetChanged();
        }
    };

    /**
     * Replaces the whole list after reversing it in place, so [a, b, c] is shown as c, b, a. A
     * null list is accepted and shows zero rows.
     */
    public void addData(List<MessageThread> msgThreads) {
        if (msgThreads != null) {
            Collections.reverse(msgThreads);
        }

        this.chatList = msgThreads;
        notifyDataSetChanged();
    }

    /**
     * How many attachment cells a grid fills before showing a "+n" label: 6 on tablets and 4
     * otherwise, as set in the constructor. The grid layout has six cells.
     */
    private int maxViewCount = 4;

    @Override
    public int getItemViewType(int position) {
        // This can run before onCreateViewHolder has cached the user id, so the id is resolved
        // from the activity here when still missing.
        MessageThread thread = chatList.get(position);
        if (userId == null && activity != null) {
            userId = getUserId(activity);
        }
        String from = thread.getFrom();
        // Sender ids are compared case-insensitively, and a match marks the row as the user's own
        // outgoing message.
        if (from.equalsIgnoreCase(userId)) {
            return VIEW_TYPE_OUT_GOING;
        }
        return VIEW_TYPE_INCOMMING;
    }

    public ChatAdapter(List<MessageThread> dataSet, Activity activity) {
        this.chatList = dataSet;
        this.activity = activity;
        // dataSet must be non-null because it is reversed in place before any row is shown.
        Collections.reverse(dataSet);
        strMeInLocal = "You";
        // The assignment inside the condition both stores the tablet flag and picks the grid size.
        if (isTablet = Utils.isTablet(activity)) {
            maxViewCount = 6;
        } else {
            maxViewCount = 4;
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        if (userId == null) {
            // The user id is resolved lazily when first needed, then cached. An
            // empty string is used when no user data is available.
            userId = getUserId(ctx);
        }
        ChatViewHolder view = null;
        switch (viewType) {
            case VIEW_TYPE_INCOMMING: {
                View vIncomming = LayoutInflater.from(ctx).inflate(R.layout.inbox_message_chat_incomming, parent, false);
                view = new ChatViewHolder(vIncomming);
            }
            break;
            case VIEW_TYPE_OUT_GOING: {
                View vIncomming = LayoutInflater.from(ctx).inflate(R.layout.inbox_message_chat_out_going, parent, false);
                view = new ChatViewHolder(vIncomming);
            }
            break;
            default:
                view = new ChatViewHolder(null);
                break;
        }

        return view;
    }


    /**
     * Any exception from the preference lookup is logged and turned into an empty id rather than
     * being thrown to the caller.
     */
    private String getUserId(Context context) {
        try {
            return UserPreference.getUserData(context).getId();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
        }
        return "";
    }

    /**
     * When true, rows get no long-click listener, so a selection can't be started from them. Set
     * it before rows are bound.
     */
    private boolean isFromMedicalSummary;
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        MessageThread threadInstance = chatList.get(position);
        setUpValues(threadInstance, holder);

        // The click listeners read this tag back through getTag as an Integer position, so it must
        // stay an Integer.
        holder.container.setTag(position);
        holder.container.setOnClickListener(onClickListener);
        if(!isFromMedicalSummary) {
            holder.container.setOnLongClickListener(longClick);
        }

        setDateTime(holder.timeDate, threadInstance.getCreatedDate());

        selectRow(holder, position);

    }

    /**
     * Returns false when nothing is selected, and true as soon as any selected row's thread
     * reports an attachment.
     */
    private boolean hasAttachment(MessageThread messageThread) {
        if (selectedPosition == null) return false;
        boolean hasAttachment = false;
        for (Integer ind : selectedPosition) {
            MessageThread thread = chatList.get(ind);
            if (thread.hasAttachment()) {
                hasAttachment = true;
                break;
            }
        }
        return hasAttachment;
    }

    /**
     * Every bound row has its background set here, so a recycled holder never keeps a colour from
     * an earlier binding.
     */
    private void selectRow(ChatViewHolder holder, int position) {
        int white = ctx.getResources().getColor(R.color.white);

        if (selectedPosition == null || !selectedPosition.contains(position)) {
            holder.container.setBackgroundColor(white);
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        // A null list, for example one passed to addData, yields an empty adapter instead of a
        // crash.
        return chatList == null ? 0 : chatList.size();
    }

    private void setUpValues(MessageThread msgThread, ChatViewHolder holder) {
        String profileLink = msgThread.getFromURL();
        // Uses the cached user id with the same case-insensitive rule as getItemViewType, so the
        // body matches the holder's layout.
        int viewType = getMsgType(msgThread);
        setUpProfileImage(holder.messageImage, profileLink);
        setPatientInActive(holder,msgThread.isFromActive());
        String fromName = msgThread.getFromName(userId);
        // The thread supplies "me" for the user's own messages, and that name is shown as the
        // local label instead.
        if (fromName.equalsIgnoreCase("me")) {
            fromName = strMeInLocal;
        }

        holder.username.setText(fromName);

        switch (viewType) {
            case VIEW_TYPE_INCOMMING:
                // An incoming holder without a message container keeps its name and picture but
                // gets no body.
                if (holder.msgContainer == null) return;
                View vw = getInCommingMsg(msgThread);
                // Holders are recycled, so the old body is removed first; without this, bodies
                // from earlier rows would pile up in the same row.
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(vw);
                break;
            case VIEW_TYPE_OUT_GOING:
                View vOutGoingMsg = getInCommingMsg(msgThread);
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(vOutGoingMsg);
                break;

        }
    }

    /**
     * Both directions share this builder. A non-empty attachment list gives the attachment layout,
     * and a null or empty one gives the plain text bubble.
     */
    private View getInCommingMsg(MessageThread thread) {
        View vw = null;
        if (thread.getAttachment() != null && thread.getAttachment().size() != 0) {
            vw = initIncommingAttachChatView(thread);
        } else {
            vw = initInCommingChatView(thread);
        }
        return vw;
    }

    /**
     * Needs a non-null activity that is an AppCompatActivity, because of the cast below. Returning
     * true consumes the press, so the normal click listener does not also fire for it.
     */
    private View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (activity == null) {
                return false;
            }
            if (selectedPosition == null) {
                selectedPosition = new HashSet<>();
            }
            if (_actionMode == null) {
                AppCompatActivity activity1 = (AppCompatActivity) activity;
                _actionMode = activity1.startSupportActionMode(actionCallback);
            }
            // A long press always replaces the selection with the pressed row, even while a mode
            // is already running.
            selectedPosition.clear();
            selectedPosition.add(getTag(v));
            notifyDataSetChanged();
            return true;
        }
    };


    /**
     * Inflates the text bubble and fills only the body. The name and time views inside the bubble
     * stay hidden because the holder shows the name and time itself.
     */
    private View initInCommingChatView(MessageThread thread) {
        String strMsg = thread.getMessage();
        String fromName = thread.getFromName(userId);

        String strTime = thread.getCreatedDate();

        View vwChatView = getIncommingChatMsgView();
        TextView tvSendername = vwChatView.findViewById(R.id.my_inbox_sender_name);
        TextView tvTime = vwChatView.findViewById(R.id.my_inbox_list_time);

        tvTime.setVisibility(View.GONE);

        tvSendername.setVisibility(View.GONE);
        TextView tvMessage = vwChatView.findViewById(R.id.my_inbox_message_body);

        if (fromName.equalsIgnoreCase("me")) {
            fromName = strMeInLocal;
            tvSendername.setVisibility(View.GONE);
        }

        tvMessage.setText(strMsg);

        tvSendername.setText(fromName);

        return vwChatView;

    }

    private View getIncommingChatMsgView() {
        // Inflated with no parent, so the caller is responsible for adding the view to the row's
        // message container.
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_row, null);
    }

    /**
     * Builds the bubble for messages with attachments. Text that is null or only spaces, such as "
     * ", hides the body line so only the grid shows.
     */
    private View initIncommingAttachChatView(MessageThread thread) {

        String fromName = thread.getFromName(userId);

        String strTime = thread.getCreatedDate();
        String strChatMsg = thread.getMessage();

        View view = getInCommingAttachChatMsgView();
        TextView tvSendername = view.findViewById(R.id.my_inbox_sender_name);

        tvSendername.setVisibility(View.GONE);

        TextView tvTime = view.findViewById(R.id.my_inbox_list_time);
        tvTime.setVisibility(View.GONE);

        if (fromName.equalsIgnoreCase("me")) {
            fromName = strMeInLocal;
            tvSendername.setVisibility(View.GONE);
        }
        TextView tvMsgBody = view.findViewById(R.id.my_inbox_message_body);
        LinearLayout attachmentContainer = view.findViewById(R.id.attachmentContainer);
        if (strChatMsg == null || strChatMsg.trim().length() == 0) {
            tvMsgBody.setVisibility(View.GONE);
        } else {
            tvMsgBody.setVisibility(View.VISIBLE);
            tvMsgBody.setText(strChatMsg);
        }

        initTextViewValue(tvSendername, fromName);

        addAttachmentGrid(attachmentContainer, thread);
        return view;
    }

    /**
     * The old grid is removed first. A null attachment list, or a grid that failed to build,
     * leaves the container empty.
     */
    private void addAttachmentGrid(LinearLayout parent, MessageThread thread) {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }


        ArrayList<InboxAttachFile> attachList = thread.getAttachment();
        if (attachList == null) return;

        View vAttchmentView = getGridView(attachList);
        if (vAttchmentView != null) {
            parent.addView(vAttchmentView);
        }
    }


    /**
     * Fills fixed cells from the list in order, up to maxViewCount, choosing an image cell or a
     * document cell by whether the mime type contains "image". Each cell is tagged with its url
     * and its download icon for the click listeners. Any exception is logged and null is returned,
     * so one bad entry drops the whole grid.
     */
    private View getGridView(ArrayList<InboxAttachFile> urls) {
        try {

            View view = LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_grid_view, null, false);
            // The layout is inflated before this check, and a null list still returns null.
            if (urls == null) return null;

            int len = urls.size();

            TextView tvTextView4 = view.findViewById(R.id.txtView4);
            int size = len;
            // With seven attachments on a phone, where the cap is 4, the label reads "+3" and only
            // cells one to four are filled.
            if (len > maxViewCount) {
                tvTextView4.setVisibility(View.VISIBLE);
                tvTextView4.setText("+" + (size - maxViewCount));
                size = maxViewCount;

            } else {
                tvTextView4.setVisibility(View.GONE);
            }
            ProgressBar progressBar = null;
            ImageView imageDownload = null;
            for (int i = 0; i < size; i++) {
                InboxAttachFile attachFile = urls.get(i);
                // A null entry keeps an empty url and mime type, so it falls to a document cell.
                String url = "";
                String mimeType = "";
                if (attachFile != null) {
                    url = attachFile.getUrl();
                    mimeType = Utility.getMimeType(url);
                }
                ImageView imageView = null;

                // Index i maps to cell i + 1. Index 5 looks up no download icon, so imageDownload
                // still holds the fifth cell's icon when the status and tag are set below.
                if (i == 0) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost1);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost1Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    View frame1 = view.findViewById(R.id.frame1);
                    imageDownload = view.findViewById(R.id.imageDownload1);
                    frame1.setVisibility(View.VISIBLE);

                    progressBar = view.findViewById(R.id.progressbar_image1);
                } else if (i == 1) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost2);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost2Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    View frame2 = view.findViewById(R.id.frame2);
                    frame2.setVisibility(View.VISIBLE);
                    imageDownload = view.findViewById(R.id.imageDownload2);
                    progressBar = view.findViewById(R.id.progressbar_image2);
                } else if (i == 2) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost3);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost3Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    View frame3 = view.findViewById(R.id.frame3);
                    frame3.setVisibility(View.VISIBLE);
                    imageDownload = view.findViewById(R.id.imageDownload3);
                    progressBar = view.findViewById(R.id.progressbar_image3);
                } else if (i == 3) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost4);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost4Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    progressBar = view.findViewById(R.id.progressbar_image4);
                    View frame4 = (View)view.findViewById(R.id.frame4);
                    frame4.setVisibility(View.VISIBLE);
                    imageDownload = view.findViewById(R.id.imageDownload4);
                } else if (i == 4) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost5);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost5Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    progressBar = view.findViewById(R.id.progressbar_image5);
                    View frame5 = (View)view.findViewById(R.id.frame5);
                    frame5.setVisibility(View.VISIBLE);
                    imageDownload = view.findViewById(R.id.imageDownload5);
                } else if (i == 5) {
                    if (mimeType.contains("image")) {
                        imageView = view.findViewById(R.id.imagePost6);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView = view.findViewById(R.id.imagePost6Doc);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    progressBar = view.findViewById(R.id.progressbar_image6);
                    View frame6 = (View)view.findViewById(R.id.frame6);
                    frame6.setVisibility(View.VISIBLE);
                }

                updateDownloadStatus(imageDownload, url);

                // When every attachment fits, a tap downloads or opens that one file. When some
                // are hidden behind "+n", the tag also carries the full list so the viewer can
                // page through all of them.
                if (urls.size() <= maxViewCount) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("url", url);
                    data.put("img", imageDownload);
                    imageView.setTag(data);
                    imageView.setOnClickListener(onSingleAttachmentClick);
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("url", url);
                    data.put("img", imageDownload);
                    data.put("allUrl", urls);
                    imageView.setTag(data);
                    imageView.setOnClickListener(onAttachmentClick);
                }
                // Image cells load a preview with their progress bar. Document cells get an icon
                // chosen from the mime type.
                if (mimeType.contains("image")) {
                    ImageView finalImageView1 = imageView;
                    loadImageWithProgressDlg(finalImageView1, url, progressBar);
                } else {
                    ImageView finalImageView2 = imageView;
                    Utility.setImageType(finalImageView2, mimeType);
                }
            }
            return view;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getGridView() :: " + e.getMessage());
        }
        return null;
    }

    private void updateDownloadStatus(ImageView imageDownload, String url) {
        ChatUtils utils = new ChatUtils(ctx);
        boolean isExits = utils.checkStatus(url);
        if (isExits) {
            imageDownload.setVisibility(View.GONE);
        } else {
            imageDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the url, then leaves loading and progress-bar handling to Utils.loadAttachment.
     */
    private void loadImageWithProgressDlg(ImageView imageView, String url, final ProgressBar progressBar) {
        LogUtils.LOGD("URL", "url : " + url);
        Utils.loadAttachment(ctx, imageView, url, progressBar);
    }

    /**
     * Opens the viewer with the tapped url first, followed by the rest in list order, skipping
     * null entries and any url equal to the tapped one, ignoring case. Tapping b in [a, b, c]
     * sends [b, a, c]. ctx must be an AppCompatActivity and the fragment must already be set.
     */
    View.OnClickListener onAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) return;
            ArrayList<InboxAttachFile> urls = null;
            String url = null;
            if (tag instanceof HashMap) {
                Map<String, Object> hashMap = (HashMap) tag;
                url = (String) hashMap.get("url");
                urls = (ArrayList<InboxAttachFile>) hashMap.get("allUrl");
                ImageView imgDownload = (ImageView) hashMap.get("img");
            }
            ArrayList<CharSequence> urlStr = new ArrayList<>();
            urlStr.add(url);
            // The "allUrl" entry is only put in tags for overflowing grids, which are the only
            // cells that use this listener, so urls is set here.
            for (InboxAttachFile attachFile : urls) {
                if (attachFile == null) {
                    continue;
                }
                String str = attachFile.getUrl();
                if (url.equalsIgnoreCase(str)) {
                    continue;
                }
                urlStr.add(str);
            }
            Intent intent = new Intent(ctx, AttachmentViewerActivity.class);
            intent.putCharSequenceArrayListExtra("urls", urlStr);

            ((AppCompatActivity) ctx).startActivityFromFragment(inboxMessageThreadFragment, intent, DOWNLOAD_UPDATE_STATUS);
        }
    };
    /**
     * Host fragment for viewer results. It is set together with statusChangeCallback in
     * setStatusChangeCallback.
     */
    private InboxMessageThreadFragment inboxMessageThreadFragment;

    /**
     * Within this adapter the listener is attached only to image cells, so progressBar stays null
     * and the first branch runs.
     */
    View.OnClickListener onSingleAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProgressBar progressBar = null;
            if (v instanceof ProgressBar) {
                progressBar = (ProgressBar) v;
            }
            ImageView imgDownload = null;
            String url = null;

            Object tag = v.getTag();

            if (tag instanceof HashMap) {
                Map<String, Object> hashMap = (HashMap) tag;
                url = (String) hashMap.get("url");
                imgDownload = (ImageView) hashMap.get("img");
            }


            ChatUtils utils = new ChatUtils(ctx);
            if (progressBar == null) {
                // Without storage permission the tap only requests it, with request code 5, and
                // the user must tap again once permission is granted.
                if (!PermissionUtils.hasExternalSDPermission((Activity) ctx)) {
                    PermissionUtils.requestPermissions((Activity) ctx, 5);
                    return;
                }
                final ImageView finalImgDownload = imgDownload;
                // When the download completes, the cell's download icon is hidden 100 ms later on
                // the view's message queue. A failed download changes nothing.
                utils.displayAttachment(url, new Downloader.DownloadCompleteCallback() {
                    @Override
                    public void onDownloadComplete() {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalImgDownload != null) {
                                    finalImgDownload.setVisibility(View.GONE);
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onDownloadFail() {

                    }
                });
            } else {
                final ImageView finalImgDownload = imgDownload;
                utils.displayAttachment(url, progressBar, new Downloader.DownloadCompleteCallback() {
                    @Override
                    public void onDownloadComplete() {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalImgDownload != null) {
                                    finalImgDownload.setVisibility(View.GONE);
                                }
                            }
                        }, 100);

                    }

                    @Override
                    public void onDownloadFail() {

                    }
                });
            }

        }
    };

    /**
     * A null view is skipped, so callers can pass lookups that found nothing.
     */
    private void initTextViewValue(TextView txtView, String strValue) {
        if (txtView == null) return;
        txtView.setText(strValue);
    }

    private View getInCommingAttachChatMsgView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_attachment_row, null, false);
    }

    private View getAttachView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_view, null, false);
    }

    /**
     * Same case-insensitive rule as getItemViewType, but it relies on the already cached userId
     * and never resolves it.
     */
    private int getMsgType(MessageThread thread) {
        String from = thread.getFrom();
        if (from.equalsIgnoreCase(userId)) {
            return VIEW_TYPE_OUT_GOING;
        }
        return VIEW_TYPE_INCOMMING;
    }

    /**
     * Looks for a file with the url's last path segment in the public Downloads folder, so
     * ".../files/report.png" reads Downloads/report.png. If decoding fails, the null bitmap clears
     * the image.
     */
    private void setImageLocally(String url, ImageView imgView) {
        File file = new File(url);
        String name = file.getName();
        File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DOWNLOADS + File.separator + name);
        String imgPath = imgFile.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        imgView.setImageBitmap(bitmap);

    }

    /**
     * True only when that Downloads file exists. Any exception while building the path counts as
     * not downloaded.
     */
    private boolean isImageDownloader(String url) {
        try {
            File file = new File(url);
            String name = file.getName();
            File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator + name);
            LogUtils.LOGD("ChatAdapter", "file from sdcard " + imgFile.getPath());
            return imgFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rows whose layout has no time view are skipped. Otherwise the label comes from getDays.
     */
    private void setDateTime(TextView timeText, String timeStr) {
        if (timeText == null) return;
        String date = getDays(timeStr);
        timeText.setText(date);
    }


    private void setUpProfileImage(ImageView img, String profileLink) {
        Utils.setImage(Utils.ImageLoader(ctx), img, profileLink);
    }

    /**
     * Parses the server form with milliseconds and a literal Z, read as UTC. Null, empty or
     * one-character strings, and strings that fail to parse, give null.
     */
    public static Date getDateFromString(String strDate) {

        if (strDate != null && strDate.length() > 1) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = fmt.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date;
        }
        return null;
    }


    /**
     * Formats the current moment in the device's time zone, returning null if formatting throws.
     */
    public static String getStringFromDate() {
        try {
            Date date = new Date();
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy h:mmaa");
            sdf.setTimeZone(tz);
            return sdf.format(date);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Builds the row's time label. A message from today shows only the time, such as "9:05 AM".
     * One from the previous calendar day shows the localized "yesterday" word plus the time.
     * Anything older uses DateUtils' short date-time form.
     */
    public String getDays(String date) {
        Date d1 = DateUtils.getDateFromServerFormat(date);
        if (d1 == null) {
            return "";
        }
        Date d2 = new Date();
        // A missing or unreadable date gives an empty label. diffDays is worked out from elapsed
        // milliseconds but is never used.
        long diff = d2.getTime() - d1.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);


        StringBuilder builder = new StringBuilder();

        Calendar cal = Calendar.getInstance();
        Calendar calendarFromServerFormat = DateUtils.getCalendarFromServerFormat(date);
        // Year and day-of-year are compared together, so the same day number in a different year
        // does not count as today.
        if (cal.get(Calendar.YEAR) == calendarFromServerFormat.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == calendarFromServerFormat.get(Calendar.DAY_OF_YEAR)) {
            String strTime = getTime(d1);
            builder.append(strTime);
            return builder.toString();
        }
        // Calendar day before today, so month and year boundaries are handled
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterdayCal.get(Calendar.YEAR) == calendarFromServerFormat.get(Calendar.YEAR)
                && yesterdayCal.get(Calendar.DAY_OF_YEAR) == calendarFromServerFormat.get(Calendar.DAY_OF_YEAR)) {
            String strTime = getTime(d1);
            String yesterday = ctx.getString(R.string.yesterday);
            builder.append(yesterday);
            builder.append(" ");
            builder.append(strTime);
            return builder.toString();
        }

        return DateUtils.getDateTimeInShortFormat(date);
    }

    /**
     * Formats with the device's default time zone and locale.
     */
    private static String getTime(Date calendar) {
        SimpleDateFormat fmtTime = new SimpleDateFormat("h:mm a");
        return fmtTime.format(calendar);
    }

    /**
     * Opens the Downloads copy of the named file with whatever app handles its mime type. A
     * missing handler or any other failure shows a short "unable to open" toast instead of
     * throwing.
     */
    private void showImage(String fileName) {
        try {


            String name = FileUtils.getName(fileName);
            File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS, name);


            Uri file = Uri.fromFile(imgFile);

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            String mimeType = FileUtils.getMimeType(imgFile);
            openIntent.setDataAndType(file, mimeType);

            ctx.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until setDownloadCallback has supplied a listener.
     */
    private void downloadCall(final InboxAttachFile item) {
        if (attachCallbackListener == null) return;
        attachCallbackListener.onDownloadClick(item);
    }

    public void setDownloadCallback(InboxAdapter.DownloadFileCallback attachCallbackListener) {
        this.attachCallbackListener = attachCallbackListener;
    }


    public void setActionModeCallback(IChatActionModeCallback actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
    }


    /**
     * Returns null when there is no selection. Otherwise the threads come in HashSet iteration
     * order, not row order.
     */
    private ArrayList<MessageThread> getSectedMsg() {
        if (selectedPosition == null) return null;
        ArrayList<MessageThread> items = new ArrayList<>();
        for (Integer ind : selectedPosition) {
            MessageThread thread = chatList.get(ind);
            items.add(thread);
        }
        return items;
    }

    /**
     * Reads back the Integer position stored on the row container in onBindViewHolder.
     */
    private Integer getTag(View v) {
        return (Integer) v.getTag();
    }

    /**
     * Older messages go above the current ones: more [b, a] is reversed to [a, b] and placed
     * before the existing list, so [c, d] becomes [a, b, c, d]. moreData must be non-null, and it
     * becomes the list itself when none exists yet.
     */
    public void addMoreData(ArrayList<MessageThread> moreData) {
        Collections.reverse(moreData);
        if (chatList == null) {
            chatList = moreData;
        } else {
            chatList.addAll(0, moreData);
        }

        notifyDataSetChanged();

    }

    /**
     * Appends a new message at the bottom. The size read before adding is the new row's index, so
     * a 5-item list reports an insert at 5. chatList must already exist.
     */
    public void addChat(MessageThread thread) {
        int insertPos = chatList.size();
        chatList.add(thread);
        notifyItemInserted(insertPos);
    }

    /**
     * The fragment stored here is the host that onAttachmentClick launches the viewer from, so set
     * it before attachment grids can be tapped.
     */
    public void setStatusChangeCallback(InboxMessageThreadFragment.INotifyStatusChange  statusChangeCallback , InboxMessageThreadFragment inboxMessageThreadFragment) {
        this.statusChangeCallback = statusChangeCallback;
        this.inboxMessageThreadFragment = inboxMessageThreadFragment;

    }

    /**
     * The inactive marker shows whenever the sender is not active and is hidden again on rebind,
     * so recycled holders stay correct.
     */
    private void setPatientInActive(ChatViewHolder chatViewHolder, boolean threadIsFromActive) {
        if (threadIsFromActive) {
            chatViewHolder.viewInactive.setVisibility(View.GONE);
        } else {
            chatViewHolder.viewInactive.setVisibility(View.VISIBLE);
        }
    }

    public void setIsFromMedicalSummary(boolean isFromMedicalSummary) {
        this.isFromMedicalSummary = isFromMedicalSummary;
    }
}
