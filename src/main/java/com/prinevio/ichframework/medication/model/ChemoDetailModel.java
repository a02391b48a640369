package com.prinevio.ichframework.medication.model;

import java.io.Serializable;

/**
 * One saved chemotherapy treatment. Serializable so it can be handed to the edit screen as an
 * intent extra.
 */
public class ChemoDetailModel implements Serializable {
    private String id;
    private String name;
    private String cycles;
    private String frequency;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getCycles() { return cycles; }

    public String getFrequency() { return frequency; }
}
