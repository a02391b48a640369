/*
 * Gson model of one contact group: the JSON "title" becomes the category, next to memberType and a
 * list of InboxContact members that stays null when "members" is absent.
 */
package com.prinevio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryContact {

    @SerializedName("members")
    private List<InboxContact> members = null;

    @SerializedName("memberType")
    private String memberType;

    @SerializedName("title")
    private String category;

    public String getMemberType() {
        return memberType;
    }

    public String getCategory() {
        return category;
    }

    public List<InboxContact> getMembers() {
        return members;
    }

}
