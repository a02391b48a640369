/*
 * Data holder for a user's profile values, with strings for age, BMI, names, image link, care and
 * eligibility flags, plus an array of secondary disease strings. Each field is reached only
 * through its getter and setter. The accessors store and return values as given, with no checks or
 * conversions, so values such as age or completion percent stay as text.
 */
package com.prinevio.ichframework.document.model;

public class GetDocumentUserModel {

    /**
     * Fields use capitalised names, so each setter writes the capitalised field from a lower-case
     * parameter, such as setAge storing into Age.
     */
    private String Age,ProfilePercentComplete;
    public String getAge() {
        return Age;
    }
    public void setAge(String age) {
        this.Age = age;
    }
    public String getProfilePercentComplete() {
        return ProfilePercentComplete;
    }
    public void setProfilePercentComplete(String profilePercentComplete) {
        this.ProfilePercentComplete = profilePercentComplete;
    }

    /**
     * The getter and setter hand over this same array reference, so changing the array a caller
     * holds also changes this model.
     */
    private String[] SecondaryDisease;
    private String isCareProvider;

    private String BMI;
    private String FirstName;
    private String LastName;
    private String isCCMEligible;

    /**
     * Java allows this getter to be declared before its field, which is declared further down.
     */
    public String getAOR() {
        return AOR;
    }

    private String ImageURL_small;
    private String AOR;
    /**
     * _id and id are separate fields with their own accessors, so setting one leaves the other
     * unchanged.
     */
    private String _id;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String FullNameLastFirst;
    public String getFullNameLastFirst() {
        return FullNameLastFirst;
    }
    public void setFullNameLastFirst(String fullNameLastFirst) {
        this.FullNameLastFirst = fullNameLastFirst;
    }
    private String FullName;
    public String getImageURL_small() {
        return ImageURL_small;
    }

    public void setImageURL_small(String imageURLSmall) {
        this.ImageURL_small = imageURLSmall;
    }

    public String get_id() {
        return _id;
    }
    public void set_id(String id) {
        this._id = id;
    }
    public String getFullName() {
        return FullName;
    }
    public void setFullName(String fullName) {
        this.FullName = fullName;
    }
    public String getBMI() {
        return BMI;
    }
    public void setBMI(String BMI) {
        this.BMI = BMI;
    }
    public String getFirstName() {
        return FirstName;
    }
    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String[] getSecondaryDisease() {
        return SecondaryDisease;
    }

    public void setSecondaryDisease(String[] secondaryDisease) {
        SecondaryDisease = secondaryDisease;
    }

    private String isCareTaker;

    public String getIsCareProvider() {
        return isCareProvider;
    }

    public void setIsCareProvider(String isCareProvider) {
        this.isCareProvider = isCareProvider;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getIsCCMEligible() {
        return isCCMEligible;
    }

    public void setIsCCMEligible(String isCCMEligible) {
        this.isCCMEligible = isCCMEligible;
    }

    public void setAOR(String AOR) {
        this.AOR = AOR;
    }
    public String getIsCareTaker() {
        return isCareTaker;
    }

    public void setIsCareTaker(String isCareTaker) {
        this.isCareTaker = isCareTaker;
    }

    /**
     * Joins every field into one line. SecondaryDisease is concatenated directly, so it prints
     * through the array's default Object.toString text rather than its elements.
     */
    @Override
    public String toString() {
        return "ClassPojo [Age = "+Age+", ProfilePercentComplete = "+ProfilePercentComplete+", SecondaryDisease = "+SecondaryDisease+", isCareProvider = "+isCareProvider+", LastName = "+LastName+", isCCMEligible = "+isCCMEligible+", AOR = "+AOR+", id = "+id+", FullNameLastFirst = "+FullNameLastFirst+", ImageURL_small = "+ImageURL_small+", _id = "+_id+", FullName = "+FullName+", BMI = "+BMI+", FirstName = "+FirstName+", isCareTaker = "+isCareTaker+"]";
    }
}
