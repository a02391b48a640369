/*
 * Callback interface with one method that passes a string to whoever refreshes the medication
 * list.
 */
package com.prinevio.ichframework.medication.medicationInterface;

public interface MedicationListUpdateListener {
    public void updateMedicationList(String clickable);
}
