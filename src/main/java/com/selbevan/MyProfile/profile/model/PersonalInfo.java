package com.selbevan.MyProfile.profile.model;

import java.util.Map;

/**
 * The patient's personal information as the personal profile route returns it in "message";
 * languages, ethnicity and race are maps of lookup key to name. Weight in kg, height in cm.
 */
public class PersonalInfo {
    private String userName;
    private String firstName;
    private String lastName;
    private String nickname;
    private String sex;
    private String prefix;
    private String maritalStatus;
    private String birthDate;
    private double weight;
    private double height;
    private Map<String, String> languages;
    private Map<String, String> ethnicity;
    private Map<String, String> race;

    public String getUserName() { return userName; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public String getNickname() { return nickname; }

    public String getSex() { return sex; }

    public String getPrefix() { return prefix; }

    public String getMaritalStatus() { return maritalStatus; }

    public String getBirthDate() { return birthDate; }

    public double getWeight() { return weight; }

    public double getHeight() { return height; }

    public Map<String, String> getLanguages() { return languages; }

    public Map<String, String> getEthnicity() { return ethnicity; }

    public Map<String, String> getRace() { return race; }
}
