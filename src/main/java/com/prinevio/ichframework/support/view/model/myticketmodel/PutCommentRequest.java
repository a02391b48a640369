package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Body of the update ticket call that adds a comment: {"ticket": {"comment": {...}}}.
 */
public class PutCommentRequest {

    private Ticket ticket;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
