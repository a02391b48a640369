/*
 * Adds header and title handling to EncounterBaseFragment. On resume it shows the surgical
 * procedure header and, on tablets, passes the same title to the parent
 * MedicalHistoryChildViewFragment; when its view is destroyed it puts back the medical history
 * header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.EncounterBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class EncounterFragment extends EncounterBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.surgical_procedure), getActivity());
        changeTitle(getString(R.string.surgical_procedure));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }
}
