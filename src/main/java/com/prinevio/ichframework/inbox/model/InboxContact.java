package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

/**
 * A person that can be messaged, one member of a CategoryContact group.
 */
public class InboxContact {

    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("imageURL")
    private String imageUrl;
    @SerializedName("imageURL_small")
    private String imageUrlSmall;
    @SerializedName("userType")
    private String userType;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isPatient() {
        return "patient".equalsIgnoreCase(userType);
    }
}
