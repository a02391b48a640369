/*
 * Declares requests to load allergy, family history, family member, medical, social, surgical and
 * primary disease screens, with a screen id, title and labels, a Bundle, or an int loading type as
 * arguments. Most requests come in pairs, and one form of each pair also takes a
 * RefreshDetailsListener. The social history request has only one form and takes no listener.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

import android.os.Bundle;

public interface MedicalHistroyInterface {
    void loadAllergyHistoryFragment(RefreshDetailsListener detailsListener);

    void loadAllergyHistoryFragment();

    void loadAddAllergyFragment(int id, String title, String actionButton, String from);

    void loadAddAllergyFragment(int id, String title, String actionButton, String from, RefreshDetailsListener detailsListener);

    void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener detailsListener);

    void loadFamilyHistoryFragment(Bundle bundle);

    void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener detailsListener);

    void loadFamilyMemberFragment(Bundle bundle);

    /**
     * Unlike the other pairs, this listener form also adds a Bundle that the single-argument form
     * below does not take.
     */
    void loadMedicalHistoryFragment(int pageLoadingType, Bundle bundle, RefreshDetailsListener detailsListener);

    void loadMedicalHistoryFragment(int pageLoadingType);

    void loadSocialHistoryFragment(int pageLoadingType);

    void loadSurgicalHistoryFragment(Bundle bundle, RefreshDetailsListener detailsListener);

    void loadSurgicalHistoryFragment(Bundle bundle);

    void loadAddPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener detailsListener);

    void loadAddPrimaryDiseaseFragment(Bundle bundle);
}
