/*
 * Sets the header, and on tablets the parent's title, for the family member detail screen of
 * FamilyMemberDetailBaseFragment. On resume it uses the current text of the base's etFamilyMember
 * field, falling back to a generic family member title when that field is null. When the view is
 * destroyed, the family history header returns.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.familyhistory.fragments.FamilyMemberDetailBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class FamilyMemberDetailFragment extends FamilyMemberDetailBaseFragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (etFamilyMember != null) {
            setHeaderName(etFamilyMember.getText().toString(), getActivity());
            changeTitle(etFamilyMember.getText().toString());
        } else {
            setHeaderName(getString(R.string.family_member), getActivity());
            changeTitle(getString(R.string.family_member));
        }

    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
