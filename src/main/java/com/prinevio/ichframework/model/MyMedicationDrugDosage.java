package com.prinevio.ichframework.model;

/**
 * One dosage entry of a drug's details.
 */
public class MyMedicationDrugDosage {
}
