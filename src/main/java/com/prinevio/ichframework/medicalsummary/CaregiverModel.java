package com.prinevio.ichframework.medicalsummary;

/**
 * A user the caregiver can switch to (or "Myself"); isCareProvider marks the one now viewed.
 */
public class CaregiverModel {
    private String id;
    private String firstName;
    private String lastName;
    private String userName;
    private String gender;
    private String imageUrl;
    private boolean isCareProvider;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCareProvider() {
        return isCareProvider;
    }

    public void setIsCareProvider(boolean isCareProvider) {
        this.isCareProvider = isCareProvider;
    }
}
