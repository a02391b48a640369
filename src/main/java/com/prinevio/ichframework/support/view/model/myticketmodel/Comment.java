package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * Comment sent with a new ticket or added to one: text, upload tokens of the attached files and,
 * for replies, the author's Zendesk user id.
 */
public class Comment {

    private String body;
    private ArrayList<String> uploads;
    private String author_id;

    public void setBody(String body) {
        this.body = body;
    }

    public void setUploads(ArrayList<String> uploads) {
        this.uploads = uploads;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }
}
