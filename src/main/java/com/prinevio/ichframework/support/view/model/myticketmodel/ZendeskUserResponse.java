package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Answer of the create_or_update user call: {"user": {...}}.
 */
public class ZendeskUserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
