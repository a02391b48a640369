package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Answer of the create and update ticket calls; the app only checks that the call succeeded.
 */
public class PostTicketResponse {
}
