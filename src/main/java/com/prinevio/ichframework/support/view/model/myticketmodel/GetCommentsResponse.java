package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * Answer of the ticket comments call with include=users: the comments and their authors.
 */
public class GetCommentsResponse {

    private ArrayList<Comments> comments;
    private ArrayList<Users> users;

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public ArrayList<Users> getUsers() {
        return users;
    }
}
