package com.prinevio.ichframework.medication.model;

/**
 * Used to handling the Add or Edit Medication
 */
public class AddMedicationHelper {
    /**
     * One shared medication for the whole app; every caller reads and replaces this same static
     * field.
     */
    private static EditMedicationModel addMedicationResponse;
    /**
     * The constructor is private and never called here, so the field stays null until
     * setEditMedication runs.
     */
    private AddMedicationHelper(){
        addMedicationResponse = new EditMedicationModel();
    }

    /**
     * Returns the medication currently being added or edited
     * @return the stored medication, or null if none is set
     */
    public static EditMedicationModel getAddMedicationInstance() {
        return addMedicationResponse;
    }

    /**
     * Clearing Data
     */
    public static void clearData(){
        addMedicationResponse = null;
    }

    public static void setEditMedication(EditMedicationModel addMedicationResponse1) {
        // Clearing first drops the old medication even if the new one passed in is null.
        clearData();
        addMedicationResponse = addMedicationResponse1;
    }

    public static EditMedicationModel getEditMedication() {
        return addMedicationResponse;
    }
    public static EditEventModel getEditEventModel(){
        // Throws NullPointerException when no medication is set, for example after clearData.
        return addMedicationResponse.getEvents();
    }

}
