package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a message: its name and the URL it is downloaded from.
 */
public class InboxAttachFile {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
