/*
 * Step subclass that adds a list of HTMedication entries. It has a no-argument constructor as well
 * as the one taking a step id and a completion flag.
 */
package com.selbevan.guided.session.model;

import java.util.ArrayList;

public class HTMedicationStep extends Step {
    private ArrayList<HTMedication> medications;

    public HTMedicationStep() {
    }

    public HTMedicationStep(String stepId, boolean stepCompleted) {
        super(stepId, stepCompleted);
    }


    public ArrayList<HTMedication> getMedications() {
        return medications;
    }

    public void setMedications(ArrayList<HTMedication> medications) {
        this.medications = medications;
    }
}
