/*
 * Holds one strength option made of a strength string, a DDID and an id, with the same field
 * layout as EditDetailsModel. PickerDosageModel keeps a list of these under Details.
 */
package com.prinevio.ichframework.medication.model;

public class PickerDetailsModel {
    private String Strength;

    private String DDID;

    private String Id;

    public String getStrength ()
    {
        return Strength;
    }

    public void setStrength (String Strength)
    {
        this.Strength = Strength;
    }

    public String getDDID ()
    {
        return DDID;
    }

    public void setDDID (String DDID)
    {
        this.DDID = DDID;
    }

    public String getId ()
    {
        return Id;
    }

    public void setId (String Id)
    {
        this.Id = Id;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo and matches EditDetailsModel's format, so the text
        // alone does not show which of the two types produced it.
        return "ClassPojo [Strength = "+Strength+", DDID = "+DDID+", Id = "+Id+"]";
    }
}
