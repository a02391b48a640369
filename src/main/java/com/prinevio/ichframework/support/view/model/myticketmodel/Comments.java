package com.prinevio.ichframework.support.view.model.myticketmodel;

import com.google.gson.annotations.SerializedName;
import com.prinevio.ichframework.support.view.model.uploadimage.Attachments;

import java.util.ArrayList;

/**
 * One comment of a ticket as Zendesk returns it; only public comments are shown.
 */
public class Comments {

    private String author_id;
    private String body;
    private String created_at;
    @SerializedName("public")
    private boolean public1;
    private ArrayList<Attachments> attachments;

    public String getAuthor_id() {
        return author_id;
    }

    public String getBody() {
        return body;
    }

    public String getCreated_at() {
        return created_at;
    }

    public boolean getPublic1() {
        return public1;
    }

    public ArrayList<Attachments> getAttachments() {
        return attachments;
    }
}
