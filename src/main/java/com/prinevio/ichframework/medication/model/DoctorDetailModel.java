package com.prinevio.ichframework.medication.model;

/**
 * A doctor offered as a name suggestion.
 */
public class DoctorDetailModel {
    private String firstName;
    private String lastName;

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }
}
