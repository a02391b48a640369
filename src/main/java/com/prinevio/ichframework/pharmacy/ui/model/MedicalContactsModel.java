package com.prinevio.ichframework.pharmacy.ui.model;

import java.util.List;
import java.util.Map;

/**
 * One medical contact (a provider) as the medical contact routes return it; the country is a
 * one-entry map of lookup key to name.
 */
public class MedicalContactsModel {
    private String id;
    private String firstName;
    private String lastName;
    private List<String> mainPractice;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private Map<String, String> country;

    public String getId() { return id; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public List<String> getMainPractice() { return mainPractice; }

    public String getPhone() { return phone; }

    public String getAddress1() { return address1; }

    public String getAddress2() { return address2; }

    public String getCity() { return city; }

    public String getState() { return state; }

    public String getPostalCode() { return postalCode; }

    public Map<String, String> getCountry() { return country; }
}
