package com.prinevio.ichframework.medicalsummary.model;

/**
 * The application names a patient can be invited to ("message" array of the lookup response).
 */
public class Applications {
    private String[] message;

    public String[] getMessage() {
        return message;
    }
}
