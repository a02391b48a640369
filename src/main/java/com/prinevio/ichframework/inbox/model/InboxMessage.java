package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the inbox list, read by Gson from the "message" array of the chat list
 * calls. Opens up the protected getters of Message that the list and the thread screens read.
 */
public class InboxMessage extends Message {

    @SerializedName("participants")
    private ArrayList<String> participants;
    @SerializedName("attention")
    private boolean attention;
    @SerializedName("commentCountUnread")
    private int commentCountUnread;
    @SerializedName("attachment")
    private ArrayList<InboxAttachFile> attachment;
    @SerializedName("fromActive")
    private boolean fromActive = true;

    /**
     * Names of the members of the conversation.
     */
    public ArrayList<String> getParticipants() {
        return participants;
    }

    /**
     * More than one other member: the row shows the group picture instead of the sender's.
     */
    public boolean isMultiParticipants() {
        return participants != null && participants.size() > 1;
    }

    public boolean isUnread() {
        return !isRead();
    }

    public void setStatusRead() {
        setStatus("Read");
    }

    @Override
    public void setStatus(String status) {
        super.setStatus(status);
    }

    public boolean hasAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public int getCommentCountUnread() {
        return commentCountUnread;
    }

    public void setCommentCountUnread(int commentCountUnread) {
        this.commentCountUnread = commentCountUnread;
    }

    public List<InboxAttachFile> getAttachments() {
        return attachment;
    }

    public void setActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void setCount(int count) {
        super.setCount(count);
    }

    @Override
    public String getModifiedDate() {
        return super.getModifiedDate();
    }

    @Override
    public String getSubject() {
        return super.getSubject();
    }

    @Override
    public void setSubject(String subject) {
        super.setSubject(subject);
    }

    @Override
    public String getFromImage() {
        return super.getFromImage();
    }
}
