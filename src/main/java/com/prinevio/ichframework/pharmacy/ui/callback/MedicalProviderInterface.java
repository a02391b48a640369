/*
 * Declares four callbacks: two take a Bundle, one a URL string, one no arguments.
 */
package com.prinevio.ichframework.pharmacy.ui.callback;

import android.os.Bundle;

public interface MedicalProviderInterface {
	void loadMyMedicalContactsDetailsFragment(Bundle bundle);
	void loadMyPharmacyDetailFragment(Bundle bundle);
	void addMedicalContact();
	void addPharmacyHospital(String url);
}
