package com.prinevio.ichframework.pharmacy.ui.model;

import java.util.Map;

/**
 * One pharmacy or hospital as the pharmacy and hospital detail routes return it; factualId is
 * the id of the place in the nearby search, the country a one-entry map of lookup key to name.
 */
public class PharmacyModel {
    private String id;
    private String factualId;
    private String name;
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private Map<String, String> country;

    public String getId() { return id; }

    public String getFactualId() { return factualId; }

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getAddress1() { return address1; }

    public String getAddress2() { return address2; }

    public String getCity() { return city; }

    public String getState() { return state; }

    public String getPostalCode() { return postalCode; }

    public Map<String, String> getCountry() { return country; }
}
