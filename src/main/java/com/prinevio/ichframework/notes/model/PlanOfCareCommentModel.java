package com.prinevio.ichframework.notes.model;

/**
 * A note on a care plan item, with its author and time.
 */
public class PlanOfCareCommentModel {
    private String text;
    private String time;
    private String userId;
    private String userName;
    private String imageURL;

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageURL() {
        return imageURL;
    }
}
