/*
 * Profile of a person, holding names, images, age, BMI, profile completion and care-provider or
 * caretaker flags as plain fields with getters and setters. Age, BMI and the completion percentage
 * are held as text and never parsed here. isIncomingCall is the only method with logic.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class Receiver {

    private String FullName;
    private String LastName;
    private String ImageURL;
    private String AOR;
    private String id;
    private String Age;
    private String BMI;
    private String FirstName;
    private String ProfilePercentComplete;
    /**
     * The setters for these two flags are named setIsCareProvider and setIsCareTaker, while the
     * getters are isCareProvider and isCareTaker.
     */
    private boolean isCareProvider;
    private boolean isCareTaker;
    private String ImageURL_small;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getProfilePercentComplete() {
        return ProfilePercentComplete;
    }

    public void setProfilePercentComplete(String profilePercentComplete) {
        ProfilePercentComplete = profilePercentComplete;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getBMI() {
        return BMI;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public String getImageURL_small() {
        return ImageURL_small;
    }

    public void setImageURL_small(String imageURL_small) {
        ImageURL_small = imageURL_small;
    }

    public String getAOR() {
        return AOR;
    }

    public void setAOR(String AOR) {
        this.AOR = AOR;
    }

    public boolean isCareProvider() {
        return isCareProvider;
    }

    public void setIsCareProvider(boolean careProvider) {
        isCareProvider = careProvider;
    }

    public boolean isCareTaker() {
        return isCareTaker;
    }

    public void setIsCareTaker(boolean careTaker) {
        isCareTaker = careTaker;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns true only when id equals userName exactly, case included. A null userName gives
     * false, and an unset id throws NullPointerException, so setId must come first.
     */
    public boolean isIncomingCall(String userName){
        if (this.id.equals(userName)){
            return true;
        }
        return false;
    }
}
