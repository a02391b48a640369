package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * A ticket as sent to Zendesk.
 */
public class Ticket {

    private String subject;
    private String status;
    private String requester_id;
    private String submitter_id;
    private Comment comment;
    private ArrayList<Custom_fields> custom_fields;
    private Via via;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public void setSubmitter_id(String submitter_id) {
        this.submitter_id = submitter_id;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setCustom_fields(ArrayList<Custom_fields> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setVia(Via via) {
        this.via = via;
    }
}
