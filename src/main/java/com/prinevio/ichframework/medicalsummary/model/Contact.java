package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Contact information of the patient: phones, email, emergency contact and address.
 */
public class Contact implements Serializable {
    private String cell;
    private String homePhone;
    private String email;
    private String emergencyContactName;
    private String emergencyContactNumber;
    private Address address;

    public String getCell() {
        return cell;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getEmail() {
        return email;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The postal address; country maps the country key to its name.
     */
    public static class Address implements Serializable {
        private String street;
        private String city;
        private String state;
        private String postalCode;
        private Map<String, String> country;

        public String getStreet() {
            return street;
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
    }
}
