package com.selbevan.safepassdashboard.resource;

/**
 * Gson model of one resource of "message.resources": a leaf is content at contentURL, any other
 * item is a topic whose id lists its sub-items.
 */
public class WeCareResource {

    private String id;
    private String type;
    private String caption;
    private String contentURL;
    private String imageURL;
    private boolean leaf;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCaption() {
        return caption;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean getLeaf() {
        return leaf;
    }
}
