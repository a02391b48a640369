/*
 * Message subtype for thread listings that adds the sender's full and small image URLs, whether
 * the sender is active, and the attachment list.
 */
package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageThread extends Message {
    @SerializedName("fromURL")
    private String fromURL;
    @SerializedName("fromURL_small")
    private String fromURLSmall;
    /**
     * Starts as true, so a sender counts as active unless the data says otherwise, provided the
     * object is built through its no-argument constructor.
     */
    @SerializedName("fromActive")
    private boolean fromActive = true;
    @SerializedName("attachment")
    private ArrayList<InboxAttachFile> attachment = null;


    public String getFromURL() {
        return fromURL;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<InboxAttachFile> attachment) {
        this.attachment = attachment;
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasAttachment() {
        return (attachment != null && attachment.size() != 0);
    }

    public String getFromURLSmall() {
        return fromURLSmall;
    }

    public void setFromURLSmall(String fromURLSmall) {
        this.fromURLSmall = fromURLSmall;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }
}
