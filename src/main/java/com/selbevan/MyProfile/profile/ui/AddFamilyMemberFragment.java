/*
 * Family member form that sets the add-family-member title on resume, on tablets also in the
 * parent medical history view. When its view is destroyed it restores the family history header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddFamilyMemberFragment extends AddFamilyMemberBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.add_family_member), getActivity());
        changeTitle(getString(R.string.add_family_member));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    private void changeTitle(String titleName) {
        // Tablet only; requireNonNull throws if there is no parent fragment.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(titleName);
        }
    }
}
