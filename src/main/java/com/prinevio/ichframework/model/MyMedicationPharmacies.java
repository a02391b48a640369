/*
 * Pairs a pharmacy identifier with its name. Both are public fields, so the accessors add no
 * checks and either value may be null.
 */
package com.prinevio.ichframework.model;

public class MyMedicationPharmacies {

    public String id;
    public String pharmName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPharmName() {
        return pharmName;
    }

    public void setPharmName(String pharmName) {
        this.pharmName = pharmName;
    }
}
