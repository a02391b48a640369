/*
 * Shows one medical-history screen, chosen by the "index" argument, inside a shared back-button
 * layout. onCreateView inflates the layout, and getUiControls wires the back button and header and
 * passes the index to callMethod, which calls one of four loaders. Each loader sets the title and
 * creates its child fragment on first use. On tablets it replaces the child container and adds a
 * back stack entry, while on phones it hands the fragment to FragmentUtils.addFragment instead.
 * Back presses are delegated to backHandler from the base class.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.ui.AllergyFragmentNew;
import com.selbevan.MyProfile.profile.ui.FamilyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.MedicalDetailsFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.patientapp.R;

public class MedicalHistoryChildViewFragment extends ProfileBaseFragment {
    private TextView headerText;
    /**
     * Activity captured for the phone checks before the listener casts; the loaders also call
     * Utils.isTablet with getActivity directly.
     */
    private Context ctx;
    private FamilyHistoryFragment familyHistoryFragment = null;
    private SocialHistoryInfoTypeList socialHistoryInfoTypeList = null;
    private MedicalDetailsFragment medicalDetailsFragment = null;
    private AllergyFragmentNew allergyFragmentNew=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        if (view.findViewById(R.id.backButton) != null) {
            TextView backButton = view.findViewById(R.id.backButton);
            backButton.setOnClickListener(backClickListener);
            headerText = view.findViewById(R.id.headerText);
        }

        if (getArguments() != null) {
            // A missing key reads as 0 and opens the medical history list; with no default case,
            // values outside 0 to 3 load nothing.
            int index = getArguments().getInt("index");
            callMethod(index);
        }

    }

    private void callMethod(int index) {
        switch (index) {
            case 0:
                medicalHistorySublist();
                break;
            case 1:
                allergies();
                break;
            case 2:
                familyHistory();
                break;
            case 3:
                socialHistory();
                break;
        }
    }

    private void medicalHistorySublist() {
        changeTitle(getString(R.string.medical_history));
        if (medicalDetailsFragment == null) {
            medicalDetailsFragment = new MedicalDetailsFragment();
        }
        // On phones the host activity must be a MyProfileContainerActivity, or this cast throws
        // ClassCastException.
        if (!Utils.isTablet(ctx)) {
            medicalDetailsFragment.setMedicalHistoryListener((MyProfileContainerActivity) getActivity());
        }
        // Tablets use this fragment's own child manager with a back stack entry; on phones the
        // fragment goes through FragmentUtils.addFragment into fl_my_profile_child_container.
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, medicalDetailsFragment).commit();
        }else
        FragmentUtils.addFragment(getActivity(), medicalDetailsFragment, R.id.fl_my_profile_child_container);
    }

    private void allergies() {
        changeTitle(getString(R.string.allergies));
        if (allergyFragmentNew == null)
            allergyFragmentNew = new AllergyFragmentNew();

        if (!Utils.isTablet(ctx)) {
            allergyFragmentNew.setMedicalHistoryListener((MyProfileContainerActivity) getActivity());
        }
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, allergyFragmentNew).commit();
        }
        else {
            // On phones the allergy, family history and social history screens target
            // fl_my_profile_container, while the medical history list targets
            // fl_my_profile_child_container.
            FragmentUtils.addFragment(getActivity(), allergyFragmentNew, R.id.fl_my_profile_container);
        }
    }

    private void familyHistory() {
        changeTitle(getString(R.string.family_history));
        if(familyHistoryFragment==null){
            familyHistoryFragment = new FamilyHistoryFragment();
        }

        if (!Utils.isTablet(ctx)) {
            familyHistoryFragment.setMedicalHistoryListener((MyProfileContainerActivity) getActivity());
        }
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container
                    , familyHistoryFragment).commit();
        }
        else
        FragmentUtils.addFragment(getActivity(), familyHistoryFragment, R.id.fl_my_profile_container);
    }

    /**
     * Social history sets no listener on phones, unlike the three other loaders.
     */
    private void socialHistory() {
        changeTitle(getString(R.string.social_history));
        if(socialHistoryInfoTypeList ==null){
            socialHistoryInfoTypeList = new SocialHistoryInfoTypeList();
        }
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container
                    , socialHistoryInfoTypeList).commit();
        } else {
            FragmentUtils.addFragment(getActivity(), socialHistoryInfoTypeList, R.id.fl_my_profile_container);
        }
    }
    /**
     * Public and null-guarded, since headerText is only set when the layout has a back button.
     */
    public void changeTitle(String title) {
        if (headerText != null) {
            headerText.setText(title);
        }
    }

    /**
     * No stack logic is written here; each press goes straight to the base class backHandler.
     */
    private final View.OnClickListener backClickListener = v -> backHandler();
}
