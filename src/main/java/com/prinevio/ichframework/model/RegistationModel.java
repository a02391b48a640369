package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * What the sign-in and registration forms collect; the show*Disclaimer fields hold the _id of
 * the disclaimer the user accepted.
 */
public class RegistationModel implements Serializable {
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String gender;
    private String activationMethod;
    private String affiliationCode;
    private String cancerType;
    private String state;
    private String city;
    private String country;
    private String postalCode;
    private String showAgeDisclaimer;
    private String showTermsOfServiceDisclaimer;
    private String showHipaaDisclaimer;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setActivationMethod(String activationMethod) {
        this.activationMethod = activationMethod;
    }

    public String getAffiliationCode() {
        return affiliationCode;
    }

    public void setAffiliationCode(String affiliationCode) {
        this.affiliationCode = affiliationCode;
    }

    public String getCancerType() {
        return cancerType;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    public void setShowAgeDisclaimer(String showAgeDisclaimer) {
        this.showAgeDisclaimer = showAgeDisclaimer;
    }

    public String getShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public void setShowTermsOfServiceDisclaimer(String showTermsOfServiceDisclaimer) {
        this.showTermsOfServiceDisclaimer = showTermsOfServiceDisclaimer;
    }

    public String getShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public void setShowHipaaDisclaimer(String showHipaaDisclaimer) {
        this.showHipaaDisclaimer = showHipaaDisclaimer;
    }
}
