package com.prinevio.ichframework.community.model;

/**
 * A community of the listing (v2/community/listing): {"id", "name", "imageURL", "isPrivate",
 * "canOptOut"}.
 */
public class Community {

    private String id;
    public String name;
    private String imageURL;
    private boolean isPrivate;
    private boolean canOptOut;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public boolean isCanOptOut() {
        return canOptOut;
    }
}
