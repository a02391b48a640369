/*
 * Describes one dosage form of a drug: its display form, its form key and the list of strength
 * entries offered in that form. It sits inside EditDrugDetailModel's Dosage list, and plain Gson
 * fills it, so Form, Details and FormKey must appear in the JSON with exactly that capitalisation.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class EditDosegeModel {
    private String Form;

    /**
     * Null when the JSON has no Details key, so callers must check for null before iterating.
     */
    private ArrayList<EditDetailsModel> Details;

    private String FormKey;

    public String getForm ()
    {
        return Form;
    }

    public void setForm (String Form)
    {
        this.Form = Form;
    }

    public ArrayList<EditDetailsModel> getDetails() {
        return Details;
    }

    public void setDetails(ArrayList<EditDetailsModel> Details) {
        this.Details = Details;
    }

    public String getFormKey ()
    {
        return FormKey;
    }

    public void setFormKey (String FormKey)
    {
        this.FormKey = FormKey;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Form = "+Form+", Details = "+Details+", FormKey = "+FormKey+"]";
    }
}
