/*
 * Holds one medication record with its medication text, id, status, missed date, dosage, dosage
 * form, two colours, form and route keys, form and medication info. Every value is a string that
 * is stored and returned unchanged, except that getForm turns a null form into an empty string.
 */
package com.prinevio.ichframework.medication.model;

public class UnreportedMedModel {
    private String medication;

    private String id;

    private String status;

    /**
     * The missed date is kept as a raw string, and this class does not parse or validate it.
     */
    private String missedDate;

    private String dosage;

    private String color2;

    private String dosageForm;

    private String color1;

    private String formKey;
    private String routeKey;
    /**
     * This field is separate from dosageForm, and the two are stored and read independently of
     * each other.
     */
    private String form;
    private String medicationInfo;

    public String getMedication ()
    {
        return medication;
    }

    public void setMedication (String medication)
    {
        this.medication = medication;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getMissedDate ()
    {
        return missedDate;
    }

    public void setMissedDate (String missedDate)
    {
        this.missedDate = missedDate;
    }

    public String getDosage ()
    {
        return dosage;
    }

    public void setDosage (String dosage)
    {
        this.dosage = dosage;
    }

    public String getColor2 ()
    {
        return color2;
    }

    public void setColor2 (String color2)
    {
        this.color2 = color2;
    }

    public String getDosageForm ()
    {
        return dosageForm;
    }

    public void setDosageForm (String dosageForm)
    {
        this.dosageForm = dosageForm;
    }

    public String getColor1 ()
    {
        return color1;
    }

    public void setColor1 (String color1)
    {
        this.color1 = color1;
    }

    @Override
    public String toString()
    {
        // Omits formKey, routeKey, form and medicationInfo, so a null form does not appear here
        // even though getForm would report it as "".
        return "ClassPojo [medication = "+medication+", id = "+id+", status = "+status+", missedDate = "+missedDate+", dosage = "+dosage+", color2 = "+color2+", dosageForm = "+dosageForm+", color1 = "+color1+"]";
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * Returns "" instead of null, so callers can call string methods on the result without a null
     * check; the stored field itself stays null.
     */
    public String getForm() {
        return (form==null)?"":form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getMedicationInfo() {
        return medicationInfo;
    }

    public void setMedicationInfo(String medicationInfo) {
        this.medicationInfo = medicationInfo;
    }
}
