package com.zendesk.sdk.model.request;

/**
 * Stand-in for the Zendesk Support SDK's CustomField (the SDK is served by no registry).
 * Purpose: one custom ticket field, its id and value.
 */
public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
