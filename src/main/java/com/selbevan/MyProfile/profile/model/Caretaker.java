package com.selbevan.MyProfile.profile.model;

/**
 * One caregiver request of the pending requests list: who sent it or was invited, and the
 * line shown under the name.
 */
public class Caretaker {
    private String caregiverId;
    private String name;
    private String userName;
    private String invitations;
    private String imageUrl;

    public String getCaregiverId() { return caregiverId; }

    public void setCaregiverId(String caregiverId) { this.caregiverId = caregiverId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getInvitations() { return invitations; }

    public void setInvitations(String invitations) { this.invitations = invitations; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
