/*
 * Fills the list pane with one of four type lists, picked by the "screenType" argument (101 to
 * 104). onCreateView inflates the list layout and, when arguments exist, calls callFragment.
 * callFragment dispatches to a loader that creates its list fragment on first use and replaces
 * fl_my_profile_container in the child fragment manager. No back stack entry is added, so
 * switching lists does not add back steps.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.selbevan.MyProfile.v2.ui.CaregiverInfoTypeList;
import com.selbevan.MyProfile.v2.ui.MedicalHistoryElementsListFragment;
import com.selbevan.MyProfile.v2.ui.MyMedicalProvidersInfoTypeList;
import com.selbevan.MyProfile.v2.ui.MyProfileInfoTypeList;
import com.selbevan.patientapp.R;

public class ProfileElementsListFragment extends BaseFragment {

    private MyProfileInfoTypeList personalProfileElementViewFragment = null;
    private MedicalHistoryElementsListFragment myMedicalHistoryList = null;
    private MyMedicalProvidersInfoTypeList myMedicalProvidersInfoTypeList = null;
    private CaregiverInfoTypeList caregiverInfoTypeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_list_view, container, false);

        if (getArguments() != null) {
            // A missing key reads as 0, which matches no case, so the container stays as inflated.
            int screenType = getArguments().getInt("screenType");
            callFragment(screenType);
        }
        return view;
    }

    // Screen types: 101 personal, 102 medical history, 103 medical providers, 104 caregiver.
    private void callFragment(int screenType) {
        // Utils.hideKeypad runs before the switch, so it runs even for an unknown screen type.
        Utils.hideKeypad(getActivity());
        switch (screenType) {
            case 101:
                callPersonalProfileElementsList();
                break;

            case 102:
                history();
                break;
            case 103:
                provider();
                break;
            case 104:
                caregiver();
                break;

        }
    }

    private void callPersonalProfileElementsList() {
        if (personalProfileElementViewFragment == null) {
            personalProfileElementViewFragment = new MyProfileInfoTypeList();
        }
        // replace removes whatever list was in the container, so only one list is shown at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, personalProfileElementViewFragment).commit();
    }

    private void history() {
        if (myMedicalHistoryList == null)
            myMedicalHistoryList = new MedicalHistoryElementsListFragment();

        // Only this list is added with a tag, its class name, so it can later be found with
        // findFragmentByTag under that name.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, myMedicalHistoryList, MedicalHistoryElementsListFragment.class.getName()).commit();
    }


    private void provider() {
        if (myMedicalProvidersInfoTypeList == null)
            myMedicalProvidersInfoTypeList = new MyMedicalProvidersInfoTypeList();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, myMedicalProvidersInfoTypeList).commit();
    }

    private void caregiver() {
        if (caregiverInfoTypeList == null)
            caregiverInfoTypeList = new CaregiverInfoTypeList();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, caregiverInfoTypeList).commit();
    }

}
