package com.prinevio.ichframework.medicalsummary.model;

/**
 * Purpose: the patient shown in the medical summary header, kept for the invite screen.
 * One instance for the app; the header and contact sections fill it.
 */
public class InvitePatientData {
    private CharSequence patientFullName;
    private CharSequence patientFirstName;
    private CharSequence patientLastName;
    private CharSequence patientEmail;
    private CharSequence patientCellNo;
    private String patientImageUrl;
    private String physicalId;
    private boolean showPatientInvite;
    private static InvitePatientData instance;

    public static synchronized InvitePatientData getInstance() {
        if (instance == null) {
            instance = new InvitePatientData();
        }
        return instance;
    }

    public CharSequence getPatientFullName() {
        return patientFullName;
    }

    public void setPatientFullName(CharSequence patientFullName) {
        this.patientFullName = patientFullName;
    }

    public CharSequence getPatientFirstName() {
        return patientFirstName;
    }

    public void setPatientFirstName(CharSequence patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public CharSequence getPatientLastName() {
        return patientLastName;
    }

    public void setPatientLastName(CharSequence patientLastName) {
        this.patientLastName = patientLastName;
    }

    public CharSequence getPatientEmail() {
        return patientEmail;
    }

    public void setPatientEmail(CharSequence patientEmail) {
        this.patientEmail = patientEmail;
    }

    public CharSequence getPatientCellNo() {
        return patientCellNo;
    }

    public void setPatientCellNo(CharSequence patientCellNo) {
        this.patientCellNo = patientCellNo;
    }

    public String getPatientImageUrl() {
        return patientImageUrl;
    }

    public void setPatientImageUrl(String patientImageUrl) {
        this.patientImageUrl = patientImageUrl;
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    public boolean isShowPatientInvite() {
        return showPatientInvite;
    }

    public void setShowPatientInvite(boolean showPatientInvite) {
        this.showPatientInvite = showPatientInvite;
    }
}
