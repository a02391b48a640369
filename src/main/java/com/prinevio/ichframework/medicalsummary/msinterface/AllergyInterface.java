/*
 * Declares three allergy operations keyed by a patient id and string ids, for callers to
 * implement.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface AllergyInterface {
    void deactivateAllergy(int patient_id, String id);

    void deleteAllergies(String id, int patient_id);

    void editAllergySymptoms(int patient_id, String symptoms, String reaction, String severityId);
}
