/*
 * Adapts FamilyHistoryBaseFragment to this app's navigation. It registers itself in onCreate as
 * the base's OnFamilyMemberListener and then answers the base's add-member and member-detail
 * events. On tablets it replaces the parent fragment's child container with
 * AddFamilyMemberFragment or FamilyMemberDetailFragment; on phones it passes the request and
 * itself to the base's listener. resetData reloads the family data, and headers are set on resume
 * and restored when the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prinevio.ichframework.familyhistory.fragments.FamilyHistoryBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class FamilyHistoryFragment extends FamilyHistoryBaseFragment implements OnFamilyMemberListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnFamilyMemberListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.family_history), getActivity());
        changeTitle(getString(R.string.family_history));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    private void addFamilyMemberFragment() {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        // The replacement happens inside the parent, so the parent must hold
        // fl_my_profile_child_container; requireNonNull throws when there is no parent.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addFamilyMemberFragment, R.id.fl_my_profile_child_container);
    }

    private void openFamilyDetailsFragment(Bundle bundle) {
        FamilyMemberDetailFragment familyMemberDetailFragment = new FamilyMemberDetailFragment();
        familyMemberDetailFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), familyMemberDetailFragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        // Reloading the family data from the web service is all that a reset does here.
        getFamilyDataFromWebService();
    }

    @Override
    public void onFamilyMemberClick() {
        if (Utils.isTablet(ctx)) {
            addFamilyMemberFragment();
        } else {
            // A new member has no details yet, so null is passed in place of a bundle.
            listener.loadFamilyMemberFragment(null, this);
        }
    }

    @Override
    public void openFamilyDetailsItemClick(Bundle bundle) {
        if (Utils.isTablet(ctx)) {
            openFamilyDetailsFragment(bundle);
        } else {
            listener.loadFamilyHistoryFragment(bundle, this);
        }
    }
}
