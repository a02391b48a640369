package com.prinevio.ichframework.model;

import java.util.ArrayList;

/**
 * An oncologist found near the user, with the addresses of the practices.
 */
public class CommunityOncologist {
    private String _id;
    private String id;
    private String mainPractice;
    private String license;
    private String externalId;
    private String firstName;
    private String lastName;
    private String fullName;
    private String chemoStatus;
    private String chemoDays;
    private String isCareProvider;
    private String isCareTaker;
    private String lat;
    private String lng;
    private ArrayList<CommunityEmployerAddress> eAddress;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainPractice(String mainPractice) {
        this.mainPractice = mainPractice;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setChemoStatus(String chemoStatus) {
        this.chemoStatus = chemoStatus;
    }

    public void setChemoDays(String chemoDays) {
        this.chemoDays = chemoDays;
    }

    public void setIsCareProvider(String isCareProvider) {
        this.isCareProvider = isCareProvider;
    }

    public void setIsCareTaker(String isCareTaker) {
        this.isCareTaker = isCareTaker;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void seteAddress(ArrayList<CommunityEmployerAddress> eAddress) {
        this.eAddress = eAddress;
    }
}
