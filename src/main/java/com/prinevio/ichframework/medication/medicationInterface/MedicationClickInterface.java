package com.prinevio.ichframework.medication.medicationInterface;

import com.prinevio.ichframework.medication.model.ChemoDetailModel;

/*
 * Used to perform operations when click on the Medication Card
 */

public interface MedicationClickInterface {
    /**
     * Called with a string that identifies the tapped card; the handler decides what opening it
     * means.
     */
    public void itemViewClickListener(String clickable);
    public void itemViewEditClickListener(String editable);
    public void itemViewChemoEditClickListener(ChemoDetailModel rx_id);
}
