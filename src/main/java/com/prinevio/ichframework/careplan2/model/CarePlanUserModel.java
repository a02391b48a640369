/*
 * Serializable record of a user's id, names, image URL, age and profile completion. Its field
 * names start with capitals while the getters and setters use the usual casing, and each getter or
 * setter reads or writes exactly one field. FullName is stored separately and is never built from
 * the first and last names. Age and ProfilePercentComplete are zero until set.
 */
package com.prinevio.ichframework.careplan2.model;

import java.io.Serializable;

public class CarePlanUserModel implements Serializable{
  private String _id;
  private String LastName;
  private String FirstName;
  private int ProfilePercentComplete;
  private int Age;
  private String ImageURL_small;
  private String FullName;

  public String get_id() {
    return _id;
  }

  public void set_id(String _id) {
    this._id = _id;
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

  /**
   * Returned as stored; nothing here keeps it within 0 to 100.
   */
  public int getProfilePercentComplete() {
    return ProfilePercentComplete;
  }

  public void setProfilePercentComplete(int profilePercentComplete) {
    ProfilePercentComplete = profilePercentComplete;
  }

  public int getAge() {
    return Age;
  }

  public void setAge(int age) {
    Age = age;
  }

  public String getImageURL_small() {
    return ImageURL_small;
  }

  public void setImageURL_small(String imageURL_small) {
    ImageURL_small = imageURL_small;
  }

  public String getFullName() {
    return FullName;
  }

  public void setFullName(String fullName) {
    FullName = fullName;
  }
}
