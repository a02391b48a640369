/*
 * Mutable holder pairing a vital's name with an active flag; the fields are package-private, so
 * same-package code can bypass the accessors.
 */
package com.prinevio.ichframework.medicalsummary.edit.model;

public class ManageVitalsModel {
    String vitalName;
    boolean isVitalActive;

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    public boolean isVitalActive() {
        return isVitalActive;
    }

    public void setVitalActive(boolean vitalActive) {
        isVitalActive = vitalActive;
    }
}
