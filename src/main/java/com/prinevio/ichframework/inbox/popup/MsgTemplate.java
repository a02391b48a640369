/*
 * Serializable holder for one message template: two id fields, body, subject, creator and topic
 * list. Only subject has a setter. The adapter shows body, and a default instance serves as its
 * loading placeholder.
 */
package com.prinevio.ichframework.inbox.popup;

import java.io.Serializable;
import java.util.List;

public class MsgTemplate implements Serializable {

    private String _id,body,subject,id,createdBy;
    private List<String> topics;

    public String get_id() {
        return _id;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getId() {
        return id;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
