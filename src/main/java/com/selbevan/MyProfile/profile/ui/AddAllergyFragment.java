/*
 * Allergy form that, on resume, sets the header to the inherited titleName and, on tablets, also
 * the parent medical history view's title. When its view is destroyed it puts the allergies header
 * back.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddAllergyFragment extends AddAllergyCommonFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(titleName, getActivity());
        changeTitle(titleName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.allergies), getActivity());
    }

    private void changeTitle(String titleName) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(titleName);
        }
    }
}
