/*
 * Plain holder for a note's text, the patient id and the two in-response-to values, all kept as
 * strings with no checks in the setters.
 */
package com.prinevio.ichframework.careplan2.model;

public class CarePlanProvideNotesModel {
    private String text;
    private String patientId;
    /**
     * Stored and returned as given, together with inResponseToObject, with no link checked between
     * them.
     */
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
