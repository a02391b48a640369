/*
 * Holds four strings, text, patientId, inResponseToId and inResponseToObject, each with a plain
 * getter and setter. All start null, and the setters take any value, null or empty included,
 * without checks.
 */
package com.prinevio.ichframework.newcareplan.model;

public class CarePlanProvideNotesModel {

    private String text;
    private String patientId;
    private String inResponseToId;
    private String inResponseToObject;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getInResponseToId() {
        return inResponseToId;
    }

    public void setInResponseToId(String inResponseToId) {
        this.inResponseToId = inResponseToId;
    }

    public String getInResponseToObject() {
        return inResponseToObject;
    }

    public void setInResponseToObject(String inResponseToObject) {
        this.inResponseToObject = inResponseToObject;
    }

}
