package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.List;

/**
 * Stand-in for the Zendesk Support SDK's ZendeskConfig singleton (the SDK is served by no registry).
 * Purpose: keeps the help desk's address it is initialised with (which the Help Center screen,
 * SupportActivity, reads its articles from), the identity and the ticket custom fields it is given.
 */
public enum ZendeskConfig {
    INSTANCE;

    private String zendeskUrl;
    private JwtIdentity identity;
    private List<CustomField> customFields;

    /** As the SDK's init: the help desk's address ("https://x.zendesk.com/"), the app's id and OAuth client id. */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
    }

    /** The address init gave, or null before init. */
    public String getZendeskUrl() {
        return zendeskUrl;
    }

    public void setIdentity(JwtIdentity identity) {
        this.identity = identity;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }
}
