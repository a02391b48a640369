/*
 * Groups one route string with a list of MyMedicationDrugDosage entries. setDosage stores the
 * caller's list itself, not a copy, so later changes to that list show through getDosage.
 */
package com.prinevio.ichframework.model;

import java.util.List;

public class MyMedicationDrugDetailMain {
    public String route;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public List<MyMedicationDrugDosage> getDosage() {
        return dosage;
    }

    public void setDosage(List<MyMedicationDrugDosage> dosage) {
        this.dosage = dosage;
    }

    public List<MyMedicationDrugDosage> dosage;
}
