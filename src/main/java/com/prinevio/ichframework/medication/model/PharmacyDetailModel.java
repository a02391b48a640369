package com.prinevio.ichframework.medication.model;

/**
 * The "pharmacy" object of a medication being edited; the app keeps it but reads no field of it.
 */
public class PharmacyDetailModel {
}
