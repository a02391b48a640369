/*
 * Plain data holder for document category values, made of eight String fields, each with a
 * matching getter and setter and no other logic. Callers fill it through the setters and read it
 * back through the getters.
 */
package com.prinevio.ichframework.document.model;

public class CategoryModel {

    /**
     * Every field starts as null and stays null until its setter is called, since there is no
     * constructor or default value.
     */
    private String stateDocuments,legalDocuments,other,healthDocuments,advancedHealthCareDirective,will,powerOfAttorney,resuscitationOrder;

    public String getStateDocuments() {
        return stateDocuments;
    }

    public void setStateDocuments(String stateDocuments) {
        this.stateDocuments = stateDocuments;
    }

    public String getLegalDocuments() {
        return legalDocuments;
    }

    public void setLegalDocuments(String legalDocuments) {
        this.legalDocuments = legalDocuments;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getHealthDocuments() {
        return healthDocuments;
    }

    public void setHealthDocuments(String healthDocuments) {
        this.healthDocuments = healthDocuments;
    }

    public String getAdvancedHealthCareDirective() {
        return advancedHealthCareDirective;
    }

    public void setAdvancedHealthCareDirective(String advancedHealthCareDirective) {
        this.advancedHealthCareDirective = advancedHealthCareDirective;
    }

    public String getWill() {
        return will;
    }

    public void setWill(String will) {
        this.will = will;
    }

    public String getPowerOfAttorney() {
        return powerOfAttorney;
    }

    public void setPowerOfAttorney(String powerOfAttorney) {
        this.powerOfAttorney = powerOfAttorney;
    }

    public String getResuscitationOrder() {
        return resuscitationOrder;
    }

    public void setResuscitationOrder(String resuscitationOrder) {
        this.resuscitationOrder = resuscitationOrder;
    }

    /**
     * Builds a one-line dump labelled "ClassPojo" that lists all eight fields in declaration
     * order. A field that was never set prints as the text "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [stateDocuments = " + stateDocuments + ", legalDocuments = " + legalDocuments + ", other = " + other + ", healthDocuments = " + healthDocuments + ", advancedHealthCareDirective = " + advancedHealthCareDirective + ", will = " + will + ", powerOfAttorney = " + powerOfAttorney + ", resuscitationOrder = " + resuscitationOrder + "]";
    }
}
