package com.prinevio.ichframework.careplan2.model;

import com.google.gson.annotations.SerializedName;
import com.prinevio.ichframework.inbox.model.CategoryContact;

import java.util.List;

/**
 * Reply of the compose-contacts call: the contact categories come under the "message" key, as the
 * inbox helper reads them.
 */
public class ContactsResponse {
    @SerializedName("message")
    private List<CategoryContact> contacts;

    public List<CategoryContact> getContacts() {
        return contacts;
    }
}
