/*
 * Adds title handling on top of its base class. On resume it sets the header to allergy history,
 * and on tablets it also sets the parent's title. When its view is destroyed, it sets the header
 * back to allergies.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

/**
 * This class loads the fragment for showing user allergies history.
 */
public class AllergyHistoryFragment extends AllergyHistoryCommonFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.allergy_history), getActivity());
        changeTitle(getString(R.string.allergy_history));
    }

    private void changeTitle(String title) {
        // Only on tablets; there the parent must be a MedicalHistoryChildViewFragment.
        if(Utils.isTablet(getActivity())){
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.allergies), getActivity());
    }

}
