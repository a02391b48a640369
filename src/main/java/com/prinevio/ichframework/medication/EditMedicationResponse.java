package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.EditMedicationModel;

/**
 * The response to loading one medication for editing: its "message" is the medication.
 */
public class EditMedicationResponse {
    private EditMedicationModel message;

    public EditMedicationModel getMessage() { return message; }
}
