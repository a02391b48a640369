package com.prinevio.ichframework.medicalsummary.model;

/**
 * A chemo regimen: name, number of cycles and frequency.
 */
public class ChemoRegimenModel {
    private String name;
    private String cycles;
    private String frequency;

    public String getName() {
        return name;
    }

    public String getCycles() {
        return cycles;
    }

    public String getFrequency() {
        return frequency;
    }
}
