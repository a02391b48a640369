package com.prinevio.ichframework.medicalsummary.edit.model;

/**
 * A provider that can be chosen as primary provider.
 */
public class ProviderListModel {
    private String id;
    private String fullName;
    private String userType;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserType() {
        return userType;
    }
}
