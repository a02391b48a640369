package com.prinevio.ichframework.medicalsummary.edit.model;

import java.util.Map;

/**
 * An additional provider as the server returns it for editing.
 */
public class ProviderDetails {
    private String firstName;
    private String lastName;
    private String[] mainPractice;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private Map<String, String> country;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String[] getMainPractice() {
        return mainPractice;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Map<String, String> getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }
}
