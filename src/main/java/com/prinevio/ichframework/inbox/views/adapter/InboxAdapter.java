package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.socket.SocketMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ListView adapter for inbox conversations; selection is tracked by message id
 * (currentSelectedRow), and row highlighting applies only on tablets.
 */
public class InboxAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InboxMessage> msgList;
    /**
     * Starts empty, not null, so selectRow can call equalsIgnoreCase before anything is selected.
     */
    private String currentSelectedRow = "";
    private InboxMessage currentSelectedMsg;
    private boolean isFromMedicalSummary;
    private boolean isdoctor;

    public interface DownloadFileCallback {
        void onDownloadClick(InboxAttachFile file);
    }

    private DownloadFileCallback attachCallbackListener;

    private boolean isTablet;

    public InboxAdapter(Context context, ArrayList<InboxMessage> msgList, boolean isFromMedicalSummary) {
        this.context = context;
        this.msgList = msgList;
        this.isFromMedicalSummary = isFromMedicalSummary;
        this.isdoctor = Utility.isDoctorApp(context);
        this.isTablet = context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    public void setDownloadCallback(DownloadFileCallback attachCallbackListener) {
        this.attachCallbackListener = attachCallbackListener;
    }

    @Override
    public int getCount() {
        if (msgList == null) {
            return 0;
        }

        return msgList.size();
    }

    @Override
    public InboxMessage getItem(int position) {
        // Returns null past the end; getView does not check for it, so the position must be within
        // msgList.
        if (msgList.size() > position) {
            return msgList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.my_inbox_message_row, null);
            holder.viewInactive = row.findViewById(R.id.ms_inactive_layout);
            holder.timeDate = (TextView) row.findViewById(R.id.my_inbox_list_time);
            holder.username = (TextView) row.findViewById(R.id.msg_subject);
            holder.txtViewSubject = (TextView) row.findViewById(R.id.msg_participants);
            holder.message = (TextView) row.findViewById(R.id.my_inbox_message_body);
            holder.messageImage = (ImageView) row.findViewById(R.id.my_inbox_list_image);
            holder.txtViewCount = (TextView) row.findViewById(R.id.count);
            holder.attachment = (ImageView) row.findViewById(R.id.attachments);
            // Listeners are attached once per inflated row; the position tags set on every bind
            // tell them which message was tapped.
            holder.attachment.setOnClickListener(onClick);
            holder.imgFlag = (ImageView) row.findViewById(R.id.flag);
            holder.txtViewBadge = (TextView) row.findViewById(R.id.unReadCount);
            if (!isFromMedicalSummary) {
                // In medical summary mode the flag is never clickable, so attention can't be
                // toggled there.
                holder.imgFlag.setOnClickListener(attantionOnClick);
            }
            row.setTag(holder);
            if (isdoctor) {
                holder.imgFlag.setVisibility(View.VISIBLE);
            } else {
                holder.imgFlag.setVisibility(View.GONE);
            }

        } else {
            holder = (ViewHolder) row.getTag();
        }
        //for attention
        holder.imgFlag.setTag(position);
        InboxMessage msg = getItem(position);
        boolean isMultiParticipants = msg.isMultiParticipants();
        setUpProfileImage(holder.messageImage, msg.getFromImage(), isMultiParticipants);
        final String message = msg.getMessage();

        holder.message.setText(message);

        int count = msg.getCount();
        setupMsgCount(holder.txtViewCount, count);
        if (msg.isUnread()) {
            int comment_count = msg.getCommentCountUnread();
            setupMsgBadge(holder.txtViewBadge, comment_count);
        } else {
            setupMsgBadge(holder.txtViewBadge, 0);
        }
        // Overrides the unread badge set above, so medical summary never shows unread counts.
        if (isFromMedicalSummary) {
            setupMsgBadge(holder.txtViewBadge, 0);
        }

        String modifiedDateString = msg.getModifiedDate();
        setDateTime(holder.timeDate, modifiedDateString);
        setUserName(holder.username, msg);
        checkattachments(msg, holder.attachment);
        holder.attachment.setTag(position);
        boolean isUnRead = msg.isUnread();
        final String msgId = msg.getId();
        showParticipants(holder.txtViewSubject, msg);
        setAttention(holder.imgFlag, msg);
        selectRow(row, msgId, holder.username, holder.message);
        return row;
    }

    private void setAttention(ImageView imgFlag, InboxMessage msg) {
        if (msg.hasAttention()) {
            imgFlag.setImageResource(R.drawable.icon_flag_fill);
        } else {
            imgFlag.setImageResource(R.drawable.icon_flag_unfill);
        }
    }

    private void showParticipants(TextView textView, InboxMessage msg) {


        List<String> participants = msg.getParticipants();
        String toShow = TextUtils.join(",", participants);
        textView.setText(toShow);

    }

    private void setUserName(TextView textView, InboxMessage msg) {
        textView.setText(msg.getSubject());
    }

    private void selectRow(View v, String id, TextView tUserName, TextView message) {

        if (!isTablet) {
            return;
        }
        // Compares ids case-insensitively, matching the lookups elsewhere in this class.
        if (currentSelectedRow.equalsIgnoreCase(id)) {
            v.setBackgroundColor(context.getResources().getColor(R.color.nice_blue));
            message.setTextColor(context.getResources().getColor(R.color.white));
            tUserName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            message.setTextColor(context.getResources().getColor(R.color.cigna_gray_text));
            tUserName.setTextColor(context.getResources().getColor(R.color.black_11));
        }
    }

    private final View.OnClickListener attantionOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The position was captured at bind time; if msgList changed since, this may hit
            // another message or go out of range.
            int position = (Integer) v.getTag();
            final InboxMessage msg = msgList.get(position);
            String msgId = msg.getId();
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(v.getContext());
            final boolean isAttantion = msg.hasAttention();
            inboxHelper.markAttantion(msgId, !isAttantion, new InboxHelper.InboxMessageCallback() {
                @Override
                public void onResponseRecieved(Object response) {
                    // The flag flips locally only when the server answers "true"; the list is
                    // still redrawn in any case.
                    if (response != null && response.toString().equalsIgnoreCase("true")) {
                        msg.setAttention(!isAttantion);
                    }
                    // The redraw goes through a Handler so notifyDataSetChanged runs on the thread
                    // that created this adapter, not the callback's thread.
                    delay.sendEmptyMessage(0);
                }

                @Override
                public void onError(String errorMessage) {

                }
            });

        }
    };
    /**
     * Created on the thread that builds the adapter, normally the main thread, which needs a
     * Looper.
     */
    private Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refresh();
            return true;
        }
    });

    private void checkattachments(InboxMessage msg, ImageView attachment) {

        List<InboxAttachFile> list = msg.getAttachments();

        if (list != null && list.size() != 0) {
            attachment.setVisibility(View.VISIBLE);
        } else {
            attachment.setVisibility(View.GONE);
        }

    }

    private void setupMsgCount(TextView view, int count) {
        // Zero or negative counts show nothing; 3 shows as "(3)".
        if (count < 1) {
            view.setText("");
        } else {
            view.setText("(" + count + ")");
        }
    }

    private void setupMsgBadge(TextView view, int count) {
        if (count < 1) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(String.valueOf(count));
        }
    }

    private void setDateTime(TextView view, String dateString) {
        Calendar cal = DateUtils.getCalendarFromServerFormat(dateString);
        String formattedDate = getFormattedDate(context, cal.getTimeInMillis(), dateString);
        view.setText(formattedDate);
    }

    public String getFormattedDate(Context context, long time, String serverDate) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        // Today shows only the time, parsed from the raw server string as UTC; yesterday shows a
        // localized word; older dates use the short date format.
        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return DateUtils.getTimeString(sdf, serverDate);

        } else if (yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.yesterday);
        }
        return DateUtils.getShortDateFormat(serverDate);
    }

    private void setMessageStatus(boolean isUnRead, ViewHolder holder) {
        if (!isFromMedicalSummary && isUnRead) {
            setNormalFontStyle(holder.username);
            setColorBlack33(holder.username);
            setNormalFontStyle(holder.timeDate);
            setColorBlack33(holder.timeDate);
            setNormalFontStyle(holder.message);
            setColorBlack33(holder.message);
        } else {
            setNormalFontStyle(holder.username);
            setColorBlack66(holder.username);
            setItalicFontStyle(holder.timeDate);
            setColorBlack66(holder.timeDate);
            setItalicFontStyle(holder.message);
            setColorBlack66(holder.message);
        }
    }

    private void setUpProfileImage(ImageView profileImg, String url, boolean isMultiParticipants) {
        Utils.setMessageProfileImage(Utils.ImageLoader(context), profileImg, url, isMultiParticipants);
    }

    public void removeItem(int position) {
        if (position < msgList.size()) {
            msgList.remove(position);
            refresh();
        }
    }

    public void updateMsgCount(String message) {
        // Counts apply only while the stored message still has the selected id; an empty message
        // keeps the old preview text.
        if (currentSelectedRow != null && currentSelectedMsg != null && currentSelectedRow.equals(currentSelectedMsg.getId())) {
            currentSelectedMsg.setCount(currentSelectedMsg.getCount() + 1);
            if (message.length() > 0) {
                currentSelectedMsg.setMessage(message);
            }
            refresh();
        }
    }

    public void updateMsgCount() {
        if (currentSelectedRow != null && currentSelectedMsg != null && currentSelectedRow.equals(currentSelectedMsg.getId())) {
            currentSelectedMsg.setCount(currentSelectedMsg.getCount() + 1);
            refresh();
        }
    }

    /**
     * Updates only a conversation already in the list; an unknown chat id returns false and adds
     * no row.
     */
    public boolean addMsg(SocketMsg socketMsg) {
        String msgId = socketMsg.getChatId();
        boolean isAdded = false;
        for (InboxMessage msg : msgList) {
            if (msg.getId().equalsIgnoreCase(msgId)) {
                isAdded = true;
                msg.setStatus("Unread");
                msg.setCount(msg.getCount() + 1);
                msg.setCommentCountUnread(msg.getCommentCountUnread() + 1);
                String fromName = socketMsg.getFromFirstName();
                // The preview becomes "sender: text", e.g. "Ann: Hi".
                String message = fromName + ": " + socketMsg.getMessage();
                msg.setMessage(message);
                msg.setActive(socketMsg.isFromActive());
                break;
            }
        }
        if (isAdded) {
            refresh();
        }
        LogUtils.LOGD("MD_SOCKET", "MSG is added." + isAdded);
        return isAdded;
    }


    /**
     * Not a pure query: it has the same side effects as addMsg.
     */
    public boolean isAdded(SocketMsg socketMsg) {
        return addMsg(socketMsg);
    }

    public InboxMessage getMsgAndMakeSelected(String msgId) {
        if (msgList == null) {
            return null;
        }
        for (int i = 0; i < msgList.size(); i++) {
            if (msgId.equalsIgnoreCase(msgList.get(i).getId())) {
                LogUtils.LOGD("NOTIFICATION_TEST", " id matched, going to select msg");
                currentSelectedMsg = msgList.get(i);
                currentSelectedRow = msgList.get(i).getId();
                refresh();
                return currentSelectedMsg;
            }
        }
        return null;
    }

    private void setItalicFontStyle(TextView textView) {
        textView.setTypeface(null, Typeface.ITALIC);
    }

    private void setNormalFontStyle(TextView textView) {
        textView.setTypeface(null, Typeface.NORMAL);
    }

    private void setBoldFontStyle(TextView textView) {
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void setColorBlack33(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.black_33));
    }

    private void setColorBlack66(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.black_66));
    }

    public void addAll(ArrayList<InboxMessage> list) {

        for (InboxMessage message : list) {
            addToList(message);
        }
    }

    public void removeAll() {
        if (msgList != null)
            msgList.clear();
    }

    /**
     * Replaces an existing entry with the same id in place, keeping its position; otherwise
     * appends. The whole list is scanned for each item.
     */
    private void addToList(InboxMessage msg) {
        for (InboxMessage item : msgList) {
            if (item.getId().equalsIgnoreCase(msg.getId())) {
                int index = msgList.indexOf(item);
                msgList.set(index, msg);
                return;
            }
        }
        msgList.add(msg);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (attachCallbackListener == null) {
                return;
            }

            // The tag is a row position; only the first attachment of that message is passed to
            // the callback.
            int index = (Integer) v.getTag();
            InboxAttachFile file = getAttachment(index);
            downloadCall(file);
        }
    };

    private void downloadCall(InboxAttachFile file) {
        if (attachCallbackListener == null) {
            return;
        }
        attachCallbackListener.onDownloadClick(file);
    }

    private InboxAttachFile getAttachment(int index) {
        InboxMessage msg = msgList.get(index);
        List<InboxAttachFile> list = msg.getAttachments();
        // The icon is visible only for a non-empty list, so index 0 exists when it was tapped.
        return list.get(0);
    }

    public class ViewHolder {
        TextView timeDate;
        TextView username;
        TextView txtViewSubject;
        TextView message;
        TextView txtViewCount;
        ImageView messageImage;
        ImageView attachment;
        View viewInactive;
        ImageView imgFlag;
        TextView txtViewBadge;
    }

    public void setCurrentSelectedRow(String id) {
        currentSelectedRow = id;
    }

    public void setCurrentSelectedRow(String id, InboxMessage msg) {
        currentSelectedRow = id;
        currentSelectedMsg = msg;
    }

    /**
     * Returns the index of the first id match, or -1 when nothing is selected or the id is gone.
     */
    public int getSelectedPosition() {
        if (currentSelectedRow == null) {
            return -1;
        }
        for (InboxMessage msg : msgList) {
            if (msg.getId().equalsIgnoreCase(currentSelectedRow)) {
                return msgList.indexOf(msg);
            }
        }
        return -1;
    }

    protected String getCurrentSelecredMSg() {
        return currentSelectedRow;
    }

    protected InboxMessage getCurrentSelectedMsg() {
        if (currentSelectedRow == null) {
            return null;
        }
        for (InboxMessage msg : msgList) {
            if (msg.getId().equalsIgnoreCase(currentSelectedRow)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * True only when the selection id is non-empty, the selected message is set, and that id is
     * still in the list.
     */
    public boolean hasMsgSelection() {
        if (currentSelectedRow == null || currentSelectedRow.length() == 0) {
            return false;
        }
        if (currentSelectedMsg == null) {
            return false;
        }
        if (msgList == null) {
            return false;
        }
        for (InboxMessage msg : msgList) {
            if (msg.getId().equalsIgnoreCase(currentSelectedRow)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Changes state without refreshing; the caller must call refresh to redraw.
     */
    public void markMsgRead(InboxMessage msg) {
        if (msg == null) {
            return;
        }
        final String id = msg.getId();
        for (InboxMessage msg1 : msgList) {
            if (msg1.getId().equalsIgnoreCase(id)) {
                msg1.setStatusRead();
                break;
            }
        }
    }

    public void markCurrentMsgRead() {
        if (currentSelectedRow == null) {
            return;
        }

        for (InboxMessage msg1 : msgList) {
            if (msg1.getId().equalsIgnoreCase(currentSelectedRow)) {
                msg1.setStatusRead();
                break;
            }
        }

        refresh();
    }

    public void markCurrentMsgRead(InboxMessage msg1) {
        if (msg1 == null) {
            return;
        }
        // Marks the message read only when it is the current selection, but redraws either way.
        if (msg1.getId().equalsIgnoreCase(currentSelectedRow)) {
            msg1.setStatusRead();
        }
        refresh();
    }


}
