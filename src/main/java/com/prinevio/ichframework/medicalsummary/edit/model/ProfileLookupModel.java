package com.prinevio.ichframework.medicalsummary.edit.model;

import java.util.Map;

/**
 * Lookup values of the profile edit screen: gender and marital status, key to display name.
 */
public class ProfileLookupModel {
    private Map<String, String> gender;
    private Map<String, String> maritalStatus;

    public Map<String, String> getGender() {
        return gender;
    }

    public Map<String, String> getMaritalStatus() {
        return maritalStatus;
    }
}
