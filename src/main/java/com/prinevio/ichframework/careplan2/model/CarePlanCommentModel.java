package com.prinevio.ichframework.careplan2.model;

import java.io.Serializable;

/**
 * One patient comment on a care plan goal or task: its text, the commenting user's name and the
 * server creation date. Serializable so comment lists can travel in a Bundle.
 */
public class CarePlanCommentModel implements Serializable {
    private String text;
    private String user;
    private String created;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
