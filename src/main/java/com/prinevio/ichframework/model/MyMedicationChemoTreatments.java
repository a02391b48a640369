/*
 * Holds one public string, chemoTreatments, which the missed-reason getter and setter also read
 * and write.
 */
package com.prinevio.ichframework.model;

public class MyMedicationChemoTreatments {
	public String getMissedReason() {
		return chemoTreatments;
	}

	public void setMissedReason(String chemoTreatments) {
		this.chemoTreatments = chemoTreatments;
	}

	public String chemoTreatments;
}
