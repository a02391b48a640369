package com.selbevan.MyProfile.profile.model;

import java.util.Map;

/**
 * The patient's contact information as the contact route returns it in "message"; the country
 * is a one-entry map of lookup key to name.
 */
public class ContactModel {
    private String userName;
    private String emailAddress;
    private String homePhone;
    private String cellPhone;
    private String emergencyContactName;
    private String emergencyContactPhone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private Map<String, String> country;

    public String getUserName() { return userName; }

    public String getEmailAddress() { return emailAddress; }

    public String getHomePhone() { return homePhone; }

    public String getCellPhone() { return cellPhone; }

    public String getEmergencyContactName() { return emergencyContactName; }

    public String getEmergencyContactPhone() { return emergencyContactPhone; }

    public String getAddress1() { return address1; }

    public String getAddress2() { return address2; }

    public String getCity() { return city; }

    public String getState() { return state; }

    public String getPostalCode() { return postalCode; }

    public Map<String, String> getCountry() { return country; }
}
