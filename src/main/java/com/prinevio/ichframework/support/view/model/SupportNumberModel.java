/*
 * Holds two text values, one for the doctor side and one for the patient side, with plain
 * accessors and no validation.
 */
package com.prinevio.ichframework.support.view.model;

public class SupportNumberModel {
    private String techSupportDoctor;

    private String techSupportPatient;

    public String getTechSupportDoctor ()
    {
        return techSupportDoctor;
    }

    public void setTechSupportDoctor (String techSupportDoctor)
    {
        this.techSupportDoctor = techSupportDoctor;
    }

    public String getTechSupportPatient ()
    {
        return techSupportPatient;
    }

    public void setTechSupportPatient (String techSupportPatient)
    {
        this.techSupportPatient = techSupportPatient;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo, not the class name, and an unset field prints as the
        // word null.
        return "ClassPojo [techSupportDoctor = "+techSupportDoctor+", techSupportPatient = "+techSupportPatient+"]";
    }
}
