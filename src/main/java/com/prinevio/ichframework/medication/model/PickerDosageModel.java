/*
 * Describes one dosage form in the picker data: its form text, its form key and a list of
 * PickerDetailsModel strength options. It mirrors EditDosegeModel field for field, and
 * PickerDrugDetailModel holds a list of these under Dosage.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class PickerDosageModel {
    private String Form;

    /**
     * Stays null until it is set, so callers that iterate it need a null check.
     */
    private ArrayList<PickerDetailsModel> Details;

    private String FormKey;

    public String getForm ()
    {
        return Form;
    }

    public void setForm (String Form)
    {
        this.Form = Form;
    }

    public ArrayList<PickerDetailsModel> getDetails() {
        return Details;
    }

    public void setDetails(ArrayList<PickerDetailsModel> Details) {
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
