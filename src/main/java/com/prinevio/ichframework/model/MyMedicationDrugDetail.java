/*
 * Carries one drug detail as an identifier paired with a strength string. Both are public fields,
 * set directly, through the two-argument constructor or through setters, and the no-argument
 * constructor leaves both null.
 */
package com.prinevio.ichframework.model;

public class MyMedicationDrugDetail {
    public String detailId;
    public String strength;

    public MyMedicationDrugDetail(){}

    public MyMedicationDrugDetail(String detailId,String strength){
        this.detailId  = detailId;
        this.strength = strength;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }
}
