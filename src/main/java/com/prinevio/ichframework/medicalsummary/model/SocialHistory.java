package com.prinevio.ichframework.medicalsummary.model;

/**
 * Social history of the patient.
 */
public class SocialHistory {
    private String tobacco;

    public String getTobacco() {
        return tobacco;
    }
}
