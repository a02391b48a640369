package com.selbevan.MyProfile.profile.model;

/**
 * One caregiver of the invitations and manage caregivers lists.
 */
public class Invitations {
    private String id;
    private String imageUrl;
    private String firstName;
    private String lastName;
    private String userName;
    private String fullName;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getFullName() { return fullName; }

    public void setFullName(String fullName) { this.fullName = fullName; }
}
