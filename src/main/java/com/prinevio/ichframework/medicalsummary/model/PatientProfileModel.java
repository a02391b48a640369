package com.prinevio.ichframework.medicalsummary.model;

import java.util.List;

/**
 * The patient header of the medical summary (name, physician, diagnosis, allergies, programs, state).
 */
public class PatientProfileModel {
    private String firstName;
    private String lastName;
    private String fullName;
    private String gender;
    private String birthDate;
    private String imageURL;
    private String aor;
    private String mrn;
    private String patientId;
    private String physician;
    private String physicianId;
    private String diagnosis;
    private List<String> chronicConditions;
    private List<String> allergies;
    private List<Programs> programs;
    private boolean active;
    private boolean flagged;
    private boolean showPatientInvite;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAor() {
        return aor;
    }

    public String getMrn() {
        return mrn;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPhysician() {
        return physician;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public List<String> getChronicConditions() {
        return chronicConditions;
    }

    public List<String> getAllergies() {
        return allergies;
    }

    public List<Programs> getPrograms() {
        return programs;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isShowPatientInvite() {
        return showPatientInvite;
    }
}
