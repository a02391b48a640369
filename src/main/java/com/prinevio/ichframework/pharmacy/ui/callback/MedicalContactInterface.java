/*
 * Receives a row's id and position when its close icon is tapped.
 */
package com.prinevio.ichframework.pharmacy.ui.callback;

public interface MedicalContactInterface {
	void deleteMedicalContact(String id, int position);
}
