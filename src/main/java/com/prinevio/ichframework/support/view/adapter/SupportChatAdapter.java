/*
 * Binds a list of support chat messages into RecyclerView rows, reversing the list it is given and
 * picking an incoming or outgoing row layout by comparing each sender with a user id read from
 * UserPreference. Each bind builds a new message body view: a plain text row, or an attachment row
 * whose grid shows up to four thumbnails (six on tablets) plus a "+N" overflow label. A tapped
 * thumbnail either goes to ChatUtils, which downloads and displays that one file, or opens
 * AttachmentViewerActivity with every attachment through the fragment given to
 * setStatusChangeCallback. Methods that inflate views or read resources use ctx, which is first
 * set in onCreateViewHolder, so a holder must be created before they run. Row clicks change a
 * one-item selection, rebuild the action mode menu and rebind every row.
 */
package com.prinevio.ichframework.support.view.adapter;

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
import com.prinevio.ichframework.inbox.views.adapter.InboxAdapter;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.support.view.AttachmentViewerActivity;
import com.prinevio.ichframework.support.view.ChatUtils;
import com.prinevio.ichframework.support.view.MsgSubmitRequestFragment;
import com.prinevio.ichframework.support.view.interface_api.IChatActionModeCallback;
import com.prinevio.ichframework.support.view.model.message.InboxAttachFile;
import com.prinevio.ichframework.support.view.model.message.MessageThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class SupportChatAdapter extends RecyclerView.Adapter<SupportChatViewHolder> {

    private static final String TAG = "ChatAdapter";

    /**
     * These are the only two values getItemViewType and getMsgType return, and onCreateViewHolder
     * maps each one to its own row layout.
     */
    private static final int VIEW_TYPE_INCOMMING = 0;
    private static final int VIEW_TYPE_OUT_GOING = 1;

    /**
     * Taken from the parent view in onCreateViewHolder. The click listeners cast it to Activity or
     * AppCompatActivity, so the parent's context must be such an activity.
     */
    private Context ctx;
    private Activity activity;
    /**
     * Number of thumbnail slots filled before the "+N" label appears. The constructor sets it to 6
     * on tablets and 4 otherwise, and getGridView has slots only for indexes 0 through 5.
     */
    private int maxViewCount = 4;
    boolean isTablet;

    /**
     * Kept by reference and never copied. The constructor, addData and addMoreData reverse the
     * caller's lists in place, so callers see that reordering too.
     */
    private List<MessageThread> chatList;
    private String strMeInLocal;

    private ActionMode _actionMode;
    private IChatActionModeCallback actionModeCallback;
    /**
     * Loaded lazily, either when the first holder is created or by getItemViewType. A failed
     * lookup stores "" rather than null, so the lookup is not tried again.
     */
    private String userId = null;
    private InboxAdapter.DownloadFileCallback attachCallbackListener = null;
    /**
     * Adapter positions of the selected rows. While this is null, row clicks do nothing,
     * hasAttachment returns false and getSectedMsg returns null.
     */
    private HashSet<Integer> selectedPosition = null;


    /**
     * Request code passed to startActivityFromFragment when AttachmentViewerActivity is opened, so
     * the fragment can tell which result came back.
     */
    public static final int DOWNLOAD_UPDATE_STATUS = 1000;
    private InboxMessageThreadFragment.INotifyStatusChange statusChangeCallback;
    /**
     * Target fragment for startActivityFromFragment in onAttachmentClick. It is set only by
     * setStatusChangeCallback.
     */
    private MsgSubmitRequestFragment inboxMessageThreadFragment;

    /**
     * Reverses the given list in place, which calls Collections.reverse on a null list. Afterwards
     * the tablet check picks the thumbnail limit.
     */
    public SupportChatAdapter(List<MessageThread> chatList, Activity activity) {
        this.chatList = chatList;
        this.activity = activity;
        Collections.reverse(chatList);
        strMeInLocal = "You";
        isTablet = Utils.isTablet(activity);
        if (isTablet) {
            maxViewCount = 6;
        } else {
            maxViewCount = 4;
        }

    }

    /**
     * Replaces the whole list and rebinds every row. A null list is accepted and gives an item
     * count of zero, while a non-null list is reversed in place before it is stored.
     */
    public void addData(List<MessageThread> chatList) {
        if (chatList != null) {
            Collections.reverse(chatList);
        }
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    @Override
    public SupportChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SupportChatViewHolder chatHldr = null;

        ctx = viewGroup.getContext();
        if (userId == null) {
            userId = getUserId(ctx);
        }
        switch (viewType) {
            case VIEW_TYPE_INCOMMING:
                chatHldr = new SupportChatViewHolder(LayoutInflater.from(ctx).inflate(R.layout.support_message_chat_incomming, viewGroup, false));
                break;
            case VIEW_TYPE_OUT_GOING:
                chatHldr = new SupportChatViewHolder(LayoutInflater.from(ctx).inflate(R.layout.support_message_chat_out_going, viewGroup, false));
                break;
            default:
                chatHldr = new SupportChatViewHolder(null);
                break;
        }
        return chatHldr;
    }

    /**
     * Any failure, including missing user data, is logged and turns into "". After that only
     * messages whose sender is empty count as outgoing.
     */
    private String getUserId(Context ctx) {
        try {
            return UserPreference.getZendeskUserData(ctx).getId();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
            return "";
        }
    }

    @Override
    public void onBindViewHolder(SupportChatViewHolder viewHolder, int position) {
        MessageThread msgThread = chatList.get(position);
        setUpValues(msgThread, viewHolder);
        viewHolder.container.setTag(position);
        viewHolder.container.setOnClickListener(onClickListener);
        setDateTime(viewHolder.timeDate, msgThread.getCreatedDate());
        selectRow(viewHolder, position);
    }

    /**
     * Both branches paint the row background, using the white color resource for rows that are not
     * selected. The background is set on every bind, so a recycled row never keeps a stale color.
     */
    private void selectRow(SupportChatViewHolder viewHolder, int position) {

        int white = ctx.getResources().getColor(R.color.white);
        if (selectedPosition != null && selectedPosition.contains(position)) {
            String color = "#FFFFFF";
            viewHolder.container.setBackgroundColor(Color.parseColor(color));
        } else {
            viewHolder.container.setBackgroundColor(white);
        }
    }

    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;
        MessageThread msgThread = chatList.get(position);
        // Outgoing when the sender matches the cached user id, ignoring case. If no holder has
        // cached the id yet, it is looked up here first.
        if (userId == null) {
            userId = getUserId(activity);
        }
        // getFrom() must not be null here, because equalsIgnoreCase is called on it.
        viewType = msgThread.getFrom().equalsIgnoreCase(userId) ? VIEW_TYPE_OUT_GOING : VIEW_TYPE_INCOMMING;
        return viewType;
    }

    /**
     * Both branches of the switch put the same body view in place. Only the incoming branch
     * returns early when the holder has no msgContainer. The old children are removed first
     * because holders are recycled.
     */
    private void setUpValues(MessageThread msgThread, SupportChatViewHolder viewHolder) {
        String imgUrl = msgThread.getFromURL();
        int msgType = getMsgType(msgThread);

        setUpProfileImage(viewHolder.messageImage, imgUrl);
        setPatientInActive(viewHolder, msgThread.isFromActive());

        String userName = msgThread.getFromName(userId);
        // A display name of "me", in any case, is shown as the text held in strMeInLocal.
        userName = "me".equalsIgnoreCase(userName) ? strMeInLocal : userName;
        TextView nameTxt = viewHolder.username;
        nameTxt.setText(userName);
        View inview;
        switch (msgType) {
            case VIEW_TYPE_INCOMMING:
                if (viewHolder.msgContainer == null) {
                    return;
                }
                inview = getInCommingMsg(msgThread);
                viewHolder.msgContainer.removeAllViews();
                viewHolder.msgContainer.addView(inview);
                break;

            default:
                inview = getInCommingMsg(msgThread);
                viewHolder.msgContainer.removeAllViews();
                viewHolder.msgContainer.addView(inview);


        }
    }


    /**
     * Used for both directions. A non-null, non-empty attachment list selects the attachment
     * layout, and anything else selects the plain text row.
     */
    private View getInCommingMsg(MessageThread msgThread) {
        View view;
        List<InboxAttachFile> list = msgThread.getAttachment();
        if (list != null && list.size() != 0) {

            view = initIncommingAttachChatView(msgThread);

        } else {
            view = initInCommingChatView(msgThread);
        }
        return view;
    }

    /**
     * The argument is not read. The result is true as soon as any selected position's message
     * reports an attachment, and false when the selection is null or empty.
     */
    private boolean hasAttachment(MessageThread msgThread) {
        boolean hasAttachment = false;
        if (selectedPosition == null) {
            return false;
        }

        for (Integer selectedIndex : selectedPosition) {
            MessageThread thread = chatList.get(selectedIndex);

            if (thread.hasAttachment()) {
                hasAttachment = true;
                break;
            }
        }

        return hasAttachment;

    }


    /**
     * Builds a new plain text row for each bind. The sender and time labels are hidden in every
     * case, so the sender text that is set does not show.
     */
    private View initInCommingChatView(MessageThread msg) {
        String message = msg.getMessage();
        String senderName = msg.getFromName(userId);
        msg.getCreatedDate();
        View inServerChat = getIncommingChatMsgView();


        TextView txtSender = (TextView) inServerChat.findViewById(R.id.my_inbox_sender_name);
        TextView txtTime = (TextView) inServerChat.findViewById(R.id.my_inbox_list_time);
        txtTime.setVisibility(View.GONE);
        txtSender.setVisibility(View.GONE);

        TextView msgTxt = (TextView) inServerChat.findViewById(R.id.my_inbox_message_body);

        if ("me".equalsIgnoreCase(senderName)) {
            senderName = strMeInLocal;
            txtSender.setVisibility(View.GONE);
        }
        msgTxt.setText(message);
        txtSender.setText(senderName);


        return inServerChat;
    }

    /**
     * Inflated with no parent, so the layout params of the XML root are not applied until the view
     * is added to msgContainer.
     */
    private View getIncommingChatMsgView() {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        return inflater.inflate(R.layout.chat_msg_row, null);


    }


    /**
     * The body text is hidden when the message is null, empty or only whitespace, so a row with
     * attachments only shows just the grid.
     */
    private View initIncommingAttachChatView(MessageThread msg) {

        String senderName = msg.getFromName(userId);
        msg.getCreatedDate();

        String message = msg.getMessage();

        View inflate = getInCommingAttachChatMsgView();

        TextView txtSender = (TextView) inflate.findViewById(R.id.my_inbox_sender_name);
        TextView txtTime = (TextView) inflate.findViewById(R.id.my_inbox_list_time);
        txtTime.setVisibility(View.GONE);
        txtSender.setVisibility(View.GONE);

        if ("me".equalsIgnoreCase(senderName)) {
            senderName = strMeInLocal;
            txtSender.setVisibility(View.GONE);
        }
        TextView msgTxt = (TextView) inflate.findViewById(R.id.my_inbox_message_body);
        LinearLayout attachmentGrid = (LinearLayout) inflate.findViewById(R.id.attachmentContainer);

        if (message != null && message.trim().length() != 0) {
            msgTxt.setVisibility(View.VISIBLE);
            msgTxt.setText(message);
        } else {
            msgTxt.setVisibility(View.GONE);
        }


        // initTextViewValue skips a missing TextView instead of throwing.
        initTextViewValue(txtSender, senderName);
        addAttachmentGrid(attachmentGrid, msg);

        return inflate;

    }

    /**
     * Removes any old children before adding the grid. A null attachment list, or a grid that
     * getGridView failed to build, leaves the container empty.
     */
    private void addAttachmentGrid(LinearLayout attachmentGrid, MessageThread msgThread) {
        if (attachmentGrid.getChildCount() > 0) {
            attachmentGrid.removeAllViews();

        }
        ArrayList<InboxAttachFile> attchElements = msgThread.getAttachment();
        if (attchElements == null) {
            return;
        }
        View attachmentGridView = getGridView(attchElements);
        if (attachmentGridView != null) {
            attachmentGrid.addView(attachmentGridView);
        }
    }

    /**
     * Worked case with a phone limit of 4 and 7 attachments: the label reads "+3", slots 0 to 3
     * are filled, and each thumbnail gets onAttachmentClick with the full list in its tag. With 3
     * attachments the label is hidden, slots 0 to 2 are filled, and each thumbnail gets
     * onSingleAttachmentClick. Any exception is logged and the method returns null.
     */
    private View getGridView(ArrayList<InboxAttachFile> arData) {
        ImageView img1 = null;
        ImageView imageDownload = null;
        try {


            LayoutInflater mInflater = LayoutInflater.from(ctx);
            View gridView = mInflater.inflate(R.layout.chat_attachment_grid_view, null, false);

            if (arData == null) {
                return null;
            }


            int thumbNailCount = arData.size();

            TextView txt4 = (TextView) gridView
                    .findViewById(R.id.txtView4);
            // Caps the loop at maxViewCount and shows how many attachments are left over.
            if (thumbNailCount > maxViewCount) {
                txt4.setVisibility(View.VISIBLE);
                txt4.setText("+"
                        + ((arData.size()) - maxViewCount));
                thumbNailCount = maxViewCount;
            } else {
                txt4.setVisibility(View.GONE);
            }

            View progressView = null;
            InboxAttachFile attchElement = null;
            String img_url = "";
            String strContentType = "";
            String file_name = "";

            // Index i picks one fixed slot. Content types containing "image" use the imagePostN
            // view and all others use the imagePostNDoc view, and the slot's frame is made
            // visible.
            for (int i = 0; i < thumbNailCount; i++) {
                attchElement = arData.get(i);
                // A null element is treated as an empty URL, type and name, so it goes to the
                // document view and gets a type icon.
                if (attchElement != null) {
                    img_url = attchElement.getUrl();
                    strContentType = attchElement.getContent_type();
                    file_name = attchElement.getName();
                } else {
                    img_url = "";
                    strContentType = "";
                    file_name = "";
                }
                if (i == 0) {
                    ImageView img2;
                    View frameRow1;
                    // A substring test, so types such as "image/png" or "image/jpeg" go to the
                    // image view.
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost1);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost1Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    frameRow1 = gridView.findViewById(R.id.frame1);
                    imageDownload = (ImageView) gridView.findViewById(R.id.imageDownload1);
                    frameRow1.setVisibility(View.VISIBLE);
                    progressView = (ProgressBar) gridView.findViewById(R.id.progressbar_image1);


                } else if (i == 1) {
                    ImageView img2;
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost2);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost2Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    View frameRow = gridView.findViewById(R.id.frame2);
                    imageDownload = (ImageView) gridView.findViewById(R.id.imageDownload2);
                    frameRow.setVisibility(View.VISIBLE);
                    progressView = (ProgressBar) gridView
                            .findViewById(R.id.progressbar_image2);


                } else if (i == 2) {
                    ImageView img2;
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost3);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost3Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    View frameRow = gridView.findViewById(R.id.frame3);
                    imageDownload = (ImageView) gridView.findViewById(R.id.imageDownload3);
                    frameRow.setVisibility(View.VISIBLE);
                    progressView = gridView.findViewById(R.id.progressbar_image3);


                } else if (i == 3) {
                    ImageView img2;
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost4);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView.findViewById(R.id.imagePost4Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    progressView = (ProgressBar) gridView
                            .findViewById(R.id.progressbar_image4);
                    View frameRow = gridView.findViewById(R.id.frame4);
                    imageDownload = (ImageView) gridView.findViewById(R.id.imageDownload4);
                    frameRow.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    ImageView img2;
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView
                                .findViewById(R.id.imagePost5);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView
                                .findViewById(R.id.imagePost5Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    progressView = gridView
                            .findViewById(R.id.progressbar_image5);
                    View frameRow = gridView.findViewById(R.id.frame5);
                    imageDownload = (ImageView) gridView.findViewById(R.id.imageDownload5);
                    frameRow.setVisibility(View.VISIBLE);
                } else if (i == 5) {

                    ImageView img2;
                    if (strContentType.contains("image")) {
                        img2 = (ImageView) gridView
                                .findViewById(R.id.imagePost6);
                        img2.setVisibility(View.VISIBLE);

                    } else {
                        img2 = (ImageView) gridView
                                .findViewById(R.id.imagePost6Doc);
                        img2.setVisibility(View.VISIBLE);
                    }
                    img1 = img2;
                    progressView = gridView
                            .findViewById(R.id.progressbar_image6);
                    View frameRow = gridView.findViewById(R.id.frame6);
                    frameRow.setVisibility(View.VISIBLE);

                }

                // Called with the download indicator of the current slot, after the branch above
                // has assigned it.
                updateDownloadStatus(imageDownload, img_url);
                // The test uses the total list size rather than thumbNailCount, so every slot in
                // one grid gets the same listener. Only the overflow case puts "allUrl" in the
                // tag, which onAttachmentClick needs.
                if (arData.size() <= maxViewCount) {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("url", img_url);
                    map.put("img", imageDownload);
                    map.put("content_type", strContentType);
                    map.put("fName", file_name);
                    img1.setTag(map);
                    img1.setOnClickListener(onSingleAttachmentClick);
                } else {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("url", img_url);
                    map.put("img", imageDownload);
                    map.put("allUrl", arData);
                    map.put("content_type", strContentType);
                    map.put("fName", file_name);
                    img1.setTag(map);
                    img1.setOnClickListener(onAttachmentClick);
                }

                // Images load through Utils.loadAttachment together with the slot's progress bar.
                // Other files show an icon chosen by Utility.setImageType from the content type.
                if (strContentType.contains("image")) {
                    loadImageWithProgressDlg(img1, img_url, (ProgressBar) progressView);
                } else {
                    Utility.setImageType(img1, strContentType);
                }
            }

            return gridView;

        } catch (Exception e1) {

            LogUtils.LOGE(TAG, "getGridView() :: " + e1.getMessage());

        }

        return null;
    }

    private void updateDownloadStatus(ImageView imageDownload, String img_url) {
        ChatUtils chatUtils = new ChatUtils(ctx);
        boolean status = chatUtils.checkStatus(img_url);
        if (status) {
            imageDownload.setVisibility(View.GONE);
        } else {
            imageDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the URL and passes the loading and progress display on to Utils.loadAttachment.
     */
    private void loadImageWithProgressDlg(ImageView img, String img_url, ProgressBar view1) {

        LogUtils.LOGD("URL", "url : " + img_url);
        Utils.loadAttachment(ctx, img, img_url, view1);
    }

    private void initTextViewValue(TextView txt, String txtVal) {
        if (txt != null) {
            txt.setText(txtVal);
        }
    }

    private View getInCommingAttachChatMsgView() {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        return inflater.inflate(R.layout.chat_msg_attachment_row, null, false);


    }

    private View getAttachView() {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        return inflater.inflate(R.layout.chat_attachment_view, null, false);


    }


    /**
     * Uses the same test as getItemViewType but without the lazy lookup. It relies on userId
     * already being loaded, which onCreateViewHolder takes care of before any bind.
     */
    private int getMsgType(MessageThread msgThread) {
        int type = VIEW_TYPE_OUT_GOING;
        type = msgThread.getFrom().equalsIgnoreCase(userId) ? VIEW_TYPE_OUT_GOING : VIEW_TYPE_INCOMMING;

        return type;
    }


    /**
     * Only the last path segment of the URL is used, and the file is looked for in the public
     * Downloads directory. BitmapFactory.decodeFile returns null for a missing or unreadable file,
     * which leaves the image view empty.
     */
    private void setImageLocally(String img_url, ImageView img_fullscreen) {
        File file = new File(img_url);
        String fName = file.getName();

        File mediaFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + fName);
        String filePath = mediaFile.getAbsolutePath();
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
        img_fullscreen.setImageBitmap(mBitmap);

    }


    /**
     * Builds the Downloads path the same way as setImageLocally. The result is true only if that
     * file exists, and any exception gives false.
     */
    private boolean isImageDownloader(String file_url) {
        boolean isDownloaded = false;
        try {

            File file = new File(file_url);
            String fName = file.getName();

            File mediaFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
                    + File.separator + fName);

            LogUtils.LOGD(TAG, "file from sdcard " + mediaFile.getPath());
            isDownloaded = mediaFile.exists();


        } catch (Exception e) {

        }

        return isDownloaded;
    }


    /**
     * Holders that have no time label are skipped, and the text itself comes from getDays.
     */
    private void setDateTime(TextView timeDate, String createdDate) {
        if (timeDate == null) {
            return;
        }
        timeDate.setText(getDays(createdDate));
    }

    /**
     * The URL is not read, and the avatar view is hidden in every case.
     */
    private void setUpProfileImage(ImageView messageImage, String imgUrl) {
        messageImage.setVisibility(View.GONE);
    }

    /**
     * Reads a UTC timestamp with milliseconds and a literal trailing Z. Input that is null or
     * shorter than two characters returns null, and a parse failure prints the stack trace and
     * also returns null.
     */
    public static Date getDateFromString(String dateString) {
        if (dateString == null || dateString.length() <= 1) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Formats the current moment in the device's default time zone. If formatting throws, the
     * error is logged and null is returned.
     */
    public static String getStringFromDate() {
        String strDate = null;
        try {
            // Get current date
            Date date = new Date();
            TimeZone currentTimezone = TimeZone.getDefault();

            // Format date
            SimpleDateFormat format = new SimpleDateFormat("MM dd, yyyy h:mmaa");
            format.setTimeZone(currentTimezone);
            strDate = format.format(date);

        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return strDate;
    }

    /**
     * A missing or unreadable createdDate gives an empty label. Today's messages show only the
     * time and messages one calendar day back show "yesterday" plus the time. Everything else uses
     * the short server date format.
     */
    public String getDays(String strCreatedDate) {
        Date createdDate = DateUtils.getDateFromServerFormat(strCreatedDate);
        if (createdDate == null) {
            return "";
        }
        Date localDate = new Date();


        StringBuilder builder = new StringBuilder();
        //Get msec from each, and subtract.
        long diff = localDate.getTime() - createdDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);

        // The whole calendar day is compared, against today and the day before.
        if (Utility.isToday(createdDate)) {
            builder.append(getTime(createdDate));
        } else if (Utility.isYesterday(createdDate)) {
            String todayTime = getTime(createdDate);
            // Needs ctx for the localized "yesterday" string, so a holder must have been created
            // first.
            builder.append(ctx.getString(R.string.yesterday))
                    .append(" ").append(todayTime);
        } else {
            return DateUtils.getDateTimeInShortFormat(strCreatedDate);

        }

        return builder.toString();

    }

    /**
     * Uses the default locale and time zone with a 12-hour pattern, so a time reads like "3:05
     * PM".
     */
    private static String getTime(Date date) {
        String locTime = "h:mm a";
        return new SimpleDateFormat(locTime).format(date);

    }

    /**
     * Looks for the file, by the name FileUtils takes from the URL, in the public Downloads
     * directory and opens it with ACTION_VIEW and a file URI. A missing handler or any other
     * exception only shows the "unable to open" toast.
     */
    private void showImage(String file_url) {
        try {

            String name = FileUtils.getName(file_url);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, name);
            Uri contentUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, FileUtils.getMimeType(file));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds three lists aligned by index, with the tapped file first and then every other
     * attachment in grid order. Example: tapping B among A, B, C, D, E sends B, A, C, D, E. Any
     * entry whose URL matches the tapped one, ignoring case, is left out, so a repeated URL is
     * sent only once.
     */
    View.OnClickListener onAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj == null) {
                return;
            }
            String img_url = null;
            ArrayList<?> allImageUrls = null;
            String strContentType = null;
            String strFileName = null;
            if (obj instanceof HashMap<?, ?>) {
                HashMap<String, Object> mapData = (HashMap<String, Object>) obj;
                img_url = (String) mapData.get("url");
                strFileName = (String) mapData.get("fName");
                /**
                 * Status of download img
                 */
                ImageView imageUrl = (ImageView) mapData.get("img");

                /**
                 * All url
                 */
                allImageUrls = (ArrayList<InboxAttachFile>) mapData.get("allUrl");
                strContentType = (String) mapData.get("content_type");
            }


            ArrayList<CharSequence> urlList = new ArrayList<CharSequence>();
            ArrayList<CharSequence> contentType = new ArrayList<CharSequence>();
            ArrayList<CharSequence> fileName = new ArrayList<CharSequence>();

            urlList.add(img_url);
            contentType.add(strContentType);
            fileName.add(strFileName);
            // The tag must carry "allUrl", which only happens when the attachments exceed
            // maxViewCount. File names are collected in the same order as the URLs.
            for (InboxAttachFile map : (ArrayList<InboxAttachFile>) allImageUrls) {
                String urls = (String) map.getUrl();
                // img_url comes from the tag and must not be null, or this call throws.
                if (!img_url.equalsIgnoreCase(urls)) {
                    urlList.add(urls);
                    contentType.add(map.getContent_type());
                    fileName.add(map.getName());
                }

            }


            /**
             * Call sub Attachment view
             */

            Intent intent = new Intent(ctx, AttachmentViewerActivity.class);
            // The three extras stay aligned by index: position k in each one describes the same
            // attachment.
            intent.putCharSequenceArrayListExtra("urls", urlList);
            intent.putCharSequenceArrayListExtra("content_type", contentType);
            intent.putCharSequenceArrayListExtra("fname", fileName);
            ((AppCompatActivity) ctx).startActivityFromFragment(inboxMessageThreadFragment, intent, DOWNLOAD_UPDATE_STATUS);
        }
    };


    /**
     * In this adapter the listener is attached only to thumbnail ImageViews, so progressView stays
     * null and the first branch runs. The ProgressBar branch covers a ProgressBar view that
     * carries the same tag map.
     */
    View.OnClickListener onSingleAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            ProgressBar progressView = null;
            if (v instanceof ProgressBar) {
                progressView = (ProgressBar) v;
            }
            Object obj = v.getTag();
            String img_url = null;
            String strFileName = null;
            String strContentType = null;
            ImageView imageDownload = null;
            if (obj instanceof HashMap<?, ?>) {
                HashMap<String, Object> mapData = (HashMap<String, Object>) obj;
                img_url = (String) mapData.get("url");
                imageDownload = (ImageView) mapData.get("img");
                strContentType = (String) mapData.get("content_type");
                strFileName = (String) mapData.get("fName");

            }

            ChatUtils chatUtils = new ChatUtils(ctx);
            if (progressView == null) {
                final ImageView finalImageDownload = imageDownload;
                // If storage permission is missing, it is requested with request code 5 and
                // nothing is shown, so the user has to tap again once permission is granted.
                if (PermissionUtils.hasExternalSDPermission((Activity) ctx)) {
                    chatUtils.displayAttachment(img_url, strContentType, strFileName,
                            new Downloader.DownloadCompleteCallback() {
                                @Override
                                public void onDownloadComplete() {
                                    // Hides the tapped slot's download indicator 100 ms after the
                                    // download completes, posted through the clicked view. A
                                    // failed download changes nothing.
                                    v.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalImageDownload != null) {
                                                finalImageDownload.setVisibility(View.GONE);
                                            }
                                        }
                                    }, 100);
                                }

                                @Override
                                public void onDownloadFail() {

                                }
                            });

                } else {

                    PermissionUtils.requestPermissions((Activity) ctx, 5);
                }


            } else {


                final ImageView finalImageDownload = imageDownload;
                chatUtils.displayAttachment(img_url, strContentType, strFileName, progressView,
                        new Downloader.DownloadCompleteCallback() {
                            @Override
                            public void onDownloadComplete() {
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalImageDownload != null) {
                                            finalImageDownload.setVisibility(View.GONE);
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
     * Toggles the selection of the clicked row and updates the action mode menu
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The selection holds at most one position. Tapping the selected row empties it, and
            // tapping any other row replaces it. Example: with {2} selected, tapping row 5 gives
            // {5}, and tapping 5 again gives {} and finishes the action mode. _actionMode must be
            // non-null whenever the selection is non-null.
            if (selectedPosition == null) {
                return;
            }

            Integer position = getTag(v);
            if (selectedPosition.contains(position)) {
                selectedPosition.remove(position);
            } else {
                selectedPosition.clear();
                selectedPosition.add(position);
            }

            // If a selected message has attachments, the copy item is removed. Otherwise the menu
            // is cleared and inflated again, which brings copy back.
            if (hasAttachment(chatList.get(position))) {
                _actionMode.getMenu().removeItem(R.id.menu_action_copy);
            } else {

                _actionMode.getMenu().clear();
                _actionMode.getMenuInflater().inflate(R.menu.inbox_action_mode, _actionMode
                        .getMenu());
            }
            if (selectedPosition.size() == 0) {
                _actionMode.finish();
            }

            // Rebinds every row so selectRow can repaint the old and new selection together.
            notifyDataSetChanged();


        }
    };


    public void setDownloadCallback(InboxAdapter.DownloadFileCallback downloadCallback) {
        this.attachCallbackListener = downloadCallback;
    }

    public void setActionModeCallback(IChatActionModeCallback ActionModeCallback) {
        this.actionModeCallback = ActionModeCallback;
    }

    /**
     * The order comes from HashSet iteration, not from list position. The result is null when
     * selection is off.
     */
    private ArrayList<MessageThread> getSectedMsg() {
        if (selectedPosition == null) {
            return null;
        }
        ArrayList<MessageThread> selectedMsg = new ArrayList<MessageThread>();
        Iterator<Integer> iterator = selectedPosition.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            selectedMsg.add(chatList.get(id));
        }


        return selectedMsg;
    }

    /**
     * Expects the Integer position that onBindViewHolder stored, and any other tag type throws
     * ClassCastException. The value is the position at bind time and is not updated until the next
     * bind.
     */
    private Integer getTag(View v) {
        Object obj = v.getTag();
        Integer position = (Integer) obj;
        return position;
    }

    /**
     * Reverses the page in place and puts it at the front, so older messages appear above the
     * current ones. Example: with [3, 4] shown and a page of [2, 1], the list becomes [1, 2, 3,
     * 4]. A null list just takes the page as it is.
     */
    public void addMoreData(ArrayList<MessageThread> data) {
        Collections.reverse(data);

        if (chatList == null) {
            this.chatList = data;
        } else {
            chatList.addAll(0, data);
        }
        notifyDataSetChanged();
    }


    /**
     * Appends at the end, which is the newest position in this order, and notifies only that one
     * insertion. chatList must not be null here.
     */
    public void addChat(MessageThread thread) {
        int currentPos = chatList.size();
        chatList.add(thread);
        notifyItemInserted(currentPos);

    }

    /**
     * Must be called before any tap on an overflow thumbnail, because onAttachmentClick starts the
     * viewer from the fragment stored here.
     */
    public void setStatusChangeCallback(InboxMessageThreadFragment.INotifyStatusChange statusChange,
                                        MsgSubmitRequestFragment requestFragment) {
        this.statusChangeCallback = statusChange;
        this.inboxMessageThreadFragment = requestFragment;


    }

    /**
     * Shows the inactive marker only when the sender is not active, and sets it on every bind so
     * recycled holders are reset.
     */
    private void setPatientInActive(SupportChatViewHolder viewHlder, boolean isFromactice) {
        if (isFromactice) {
            viewHlder.viewInactive.setVisibility(View.GONE);

        } else {
            viewHlder.viewInactive.setVisibility(View.VISIBLE);

        }
    }
}
