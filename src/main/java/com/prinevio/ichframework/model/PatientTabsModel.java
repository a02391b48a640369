/*
 * Describes one tab by a key and a title plus three boolean flags named patient, provisioning and
 * doctor. The fields are private with plain accessors and no checks. The boolean getters use the
 * get prefix rather than is, and any flag never set reads false.
 */
package com.prinevio.ichframework.model;

public class PatientTabsModel {
    private boolean patient;
    private boolean provisioning;
    private String key;
    private String title;
    private boolean doctor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getPatient() {
        return patient;
    }

    public void setPatient(boolean patient) {
        this.patient = patient;
    }

    public boolean getProvisioning() {
        return provisioning;
    }

    public void setProvisioning(boolean provisioning) {
        this.provisioning = provisioning;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getDoctor() {
        return doctor;
    }

    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }


}
