package com.prinevio.ichframework.support.view.model.message;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a ticket comment: its URL, file name and MIME type.
 */
public class InboxAttachFile {

    @SerializedName("url")
    private String url;
    @SerializedName("name")
    private String name;
    @SerializedName("content_type")
    private String content_type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
}
