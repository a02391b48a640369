package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * Answer of the requested tickets call of a user.
 */
public class GetTicketResponse {

    private ArrayList<Tickets> tickets;

    public ArrayList<Tickets> getTickets() {
        return tickets;
    }
}
