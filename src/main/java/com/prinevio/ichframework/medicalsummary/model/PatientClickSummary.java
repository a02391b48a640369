/*
 * Patient summary values are read through getters, and only patientId and programs have setters.
 * The birth date is reformatted on each read rather than stored in display form.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.List;

public class PatientClickSummary {

    private int age;
    private String lastActive;
    private String birthDate;
    private String aor;
    private String gender;
    private String imageURL;
    private String name;
    private String primaryDisease;
    private String patientId;
    private String userType;
    private boolean active;
    private List<Programs> programs;

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    /**
     * Converts the stored year-month-day text on every call. Any exception from the conversion is
     * logged and "" is returned instead, so callers get no exception from this getter.
     */
    public String getBirthDate() {
        try {
            return DateUtils.getYYYY_MM_DDToMediumFormat(birthDate);
        } catch (Exception e) {
            LogUtils.LOGE("PatientInfo", "getConvertedDate()");
        }
        return "";
    }

    public String getGender() {
        return gender;
    }

    public String getLastActive() {
        return lastActive;
    }

    public String getPrimaryDisease() {
        return primaryDisease;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAor() {
        return aor;
    }

    public String getUserType() {
        return userType;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }


    public boolean isActive() {
        return active;
    }

    public List<Programs> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Programs> programs) {
        this.programs = programs;
    }
}
