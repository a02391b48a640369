/*
 * Holds one strength entry of a dosage form, made of a strength string, a DDID and an id.
 * EditDosegeModel keeps a list of these, and because plain Gson fills them, the capitalised field
 * names must match the JSON keys exactly.
 */
package com.prinevio.ichframework.medication.model;

public class EditDetailsModel {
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
        // The output is labelled ClassPojo rather than with the class name.
        return "ClassPojo [Strength = "+Strength+", DDID = "+DDID+", Id = "+Id+"]";
    }
}
