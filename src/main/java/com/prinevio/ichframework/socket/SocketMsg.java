package com.prinevio.ichframework.socket;

import com.prinevio.ichframework.inbox.model.InboxAttachFile;

import java.util.ArrayList;

/**
 * Chat message pushed over the socket. Most fields are filled by deserialization, and from is the
 * key for the per-sender badge count.
 */
public class SocketMsg {

    private ArrayList<InboxAttachFile> attachment = null;
    private String id;
    //Id of the msg
    private String chatId;
    //Id of the sender
    private String from;
    //Name of the sender
    private String fromName;

    private String fromURL;

    private String fromURL_small;
    //Is sender on your group ( ICH care team group)
    private boolean fromActive = true;

    private String fromAOR;

    private String fromImage;
    //Msg text
    private String message;
    //Check the status(read/unread etc)
    private String status;

    private String subject;

    private String created;

    private String modified;

    private boolean attention;

    private String attachmentUrl;


    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    public String getFromImage() {
        return fromImage;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    /**
     * Falls back to id when chatId is absent, and returns an empty string rather than null if both
     * are missing.
     */
    public String getChatId() {
        if(chatId!=null){
            return chatId;
        }else if(id!=null){
            return id;
        }
        return "";
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * First word before a space, e.g. "Ann Lee" gives "Ann". With a leading space, split gives an
     * empty first element, so the result is "".
     */
    public String getFromFirstName() {
        String firstName = "";
        try {
            if (fromName == null || fromName.length() == 0) {
                return "";
            }
            if (fromName.contains(" ")) {
                String[] spliteName = fromName.split(" ");
                if (spliteName != null && spliteName.length > 0) {
                    firstName = spliteName[0];
                }
            } else {
                firstName = fromName;
            }
        } catch (Exception e) {
        }

        return firstName;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    /**
     * The accessor names end in "URLl" but read and write the fromURL field.
     */
    public String getFromURLl() {
        return fromURL;
    }

    public void setFromURLl(String fromURLl) {
        this.fromURL = fromURLl;
    }

    public String getFromURL_small() {
        return fromURL_small;
    }

    public void setFromURL_small(String fromURL_small) {
        this.fromURL_small = fromURL_small;
    }

    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<InboxAttachFile> attachment) {
        this.attachment = attachment;
    }
}
