/*
 * Holds four independent dosage-form strings, numbered 1 to 4, each a public field with a plain
 * getter and setter. None has a default, so any unset one stays null.
 */
package com.prinevio.ichframework.model;

public class MyMedicationThreeColBox {
    public String dosageForm1;
    public String dosageForm2;
    public String dosageForm3;

    public String getDosageForm1() {
        return dosageForm1;
    }

    public void setDosageForm1(String dosageForm1) {
        this.dosageForm1 = dosageForm1;
    }

    public String getDosageForm2() {
        return dosageForm2;
    }

    public void setDosageForm2(String dosageForm2) {
        this.dosageForm2 = dosageForm2;
    }

    public String getDosageForm3() {
        return dosageForm3;
    }

    public void setDosageForm3(String dosageForm3) {
        this.dosageForm3 = dosageForm3;
    }

    public String getDosageForm4() {
        return dosageForm4;
    }

    public void setDosageForm4(String dosageForm4) {
        this.dosageForm4 = dosageForm4;
    }

    /**
     * Declared after the accessors but otherwise the same as the other three fields.
     */
    public String dosageForm4;
}
