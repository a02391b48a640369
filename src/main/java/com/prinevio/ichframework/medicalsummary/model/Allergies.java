package com.prinevio.ichframework.medicalsummary.model;

import java.util.List;

/**
 * One allergy of the medical summary with its symptoms.
 */
public class Allergies {
    private String id;
    private String name;
    private List<String> symptom;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSymptom() {
        return symptom;
    }
}
