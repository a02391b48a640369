package com.prinevio.ichframework.inbox;

import com.google.gson.annotations.SerializedName;

/**
 * A recipient offered by the inbox filter (inbox_filter_recipients): id and display name.
 */
public class FilterContact {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
