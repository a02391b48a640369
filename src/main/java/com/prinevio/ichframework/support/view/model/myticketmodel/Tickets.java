package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * A ticket of the user's ticket list as Zendesk returns it.
 */
public class Tickets {

    private String id;
    private String subject;
    private String status;
    private String updated_at;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
