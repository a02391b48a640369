package com.selbevan.MyProfile.profile.model;

/**
 * One allergy of the profile's allergy list: its id, name and its symptoms joined by ", ".
 */
public class AllergiesModel {
    private String allergyId;
    private String allergyName;
    private String allergySymptomList;

    public String getAllergyId() { return allergyId; }

    public void setAllergyId(String allergyId) { this.allergyId = allergyId; }

    public String getAllergyName() { return allergyName; }

    public void setAllergyName(String allergyName) { this.allergyName = allergyName; }

    public String getAllergySymptomList() { return allergySymptomList; }

    public void setAllergySymptomList(String allergySymptomList) { this.allergySymptomList = allergySymptomList; }
}
