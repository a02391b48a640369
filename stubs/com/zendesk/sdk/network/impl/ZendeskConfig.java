package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.List;

/**
 * Stand-in for the Zendesk Support SDK's ZendeskConfig singleton (the SDK is served by no registry).
 * Purpose: keeps the identity and the ticket custom fields it is given; nothing is sent anywhere.
 */
public enum ZendeskConfig {
    INSTANCE;

    private JwtIdentity identity;
    private List<CustomField> customFields;

    public void setIdentity(JwtIdentity identity) {
        this.identity = identity;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }
}
