/*
 * Profile data for a call participant: names, image urls, age, BMI, profile completion, address of
 * record, id and two role flags. Numeric-looking values such as age, BMI and percent complete are
 * kept as strings with no parsing. Fields use capitalised names, but the accessors follow the
 * usual get and set pattern, so bean-style tools see property names derived from the methods, not
 * the fields.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class Caller {
    private String ImageURL;
    private String LastName;
    private String FirstName;
    private String ProfilePercentComplete;
    private String Age;
    private String BMI;
    private String ImageURL_small;
    private String AOR;
    /**
     * Both role flags default to false until their setters are called.
     */
    private boolean isCareProvider;
    private boolean isCareTaker;
    private String FullName;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String ImageURL) {
        this.ImageURL = ImageURL;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getProfilePercentComplete() {
        return ProfilePercentComplete;
    }

    public void setProfilePercentComplete(String ProfilePercentComplete) {
        this.ProfilePercentComplete = ProfilePercentComplete;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String Age) {
        this.Age = Age;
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

    public void setImageURL_small(String ImageURL_small) {
        this.ImageURL_small = ImageURL_small;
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

    public void setIsCareProvider(boolean isCareProvider) {
        this.isCareProvider = isCareProvider;
    }

    public boolean isCareTaker() {
        return isCareTaker;
    }

    public void setIsCareTaker(boolean isCareTaker) {
        this.isCareTaker = isCareTaker;
    }

    /**
     * FullName is stored separately and is not built from FirstName and LastName.
     */
    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    /**
     * Declared last, but otherwise a plain instance field, null until set.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
