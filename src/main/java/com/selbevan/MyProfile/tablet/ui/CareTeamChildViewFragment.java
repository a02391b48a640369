/*
 * Shows one care-team screen (medical contacts, pharmacies or hospitals) inside a shared
 * back-button layout, chosen by the "index" argument. onCreateView inflates the layout, then
 * getUiControls wires the back button and header and hands the index to callMethod, which runs one
 * of three loaders. Each loader sets the header title and creates its child fragment once per
 * instance. On phones it also registers the host activity as that fragment's listener, then
 * replaces the child container and adds a back stack entry that the back listener walks.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.ui.HospitalFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsFragment;
import com.selbevan.MyProfile.profile.ui.PharmaciesFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class CareTeamChildViewFragment extends ProfileBaseFragment {

    /**
     * Stays null when the inflated layout has no back button, in which case changeTitle does
     * nothing.
     */
    private TextView headerText;

    /**
     * Activity captured for the tablet checks; it is set at the top of getUiControls, before
     * callMethod runs any loader that reads it.
     */
    private Context ctx;
    private MedicalContactsFragment medicalContactsFragment = null;
    private PharmaciesFragment pharmaciesFragment = null;
    private HospitalFragment hospitalFragment = null;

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
            // Bundle.getInt returns 0 for a missing key, so a bundle without "index" opens medical
            // contacts; values outside 0 to 2 show no child.
            int index = getArguments().getInt("index");
            callMethod(index);
        }

    }

    private void callMethod(int index) {
        switch (index) {
            case 0:
                myMedicalContacts();
                break;
            case 1:
                myPharmacies();
                break;
            case 2:
                myHospital();
                break;
            default:break;
        }
    }

    private void myMedicalContacts() {
        changeTitle(getString(R.string.my_medical_contacts));
        if (medicalContactsFragment == null) {
            medicalContactsFragment = new MedicalContactsFragment();
        }
        // On phones the host activity is cast to MyProfileContainerActivity, so any other host
        // throws ClassCastException here; on tablets no listener is set.
        if (!Utils.isTablet(ctx)) {
            medicalContactsFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());
        }
        // After this first commit the child stack holds one entry, so the back listener pops the
        // parent manager and leaves the whole screen on the first press.
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, medicalContactsFragment).commit();
    }

    private void myPharmacies() {
        changeTitle(getString(R.string.my_pharmacies));
        if (pharmaciesFragment == null) {
            pharmaciesFragment = new PharmaciesFragment();
        }

        if (!Utils.isTablet(ctx)) {
            pharmaciesFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());
        }
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, pharmaciesFragment).commit();
    }

    private void myHospital() {
        changeTitle(getString(R.string.my_hospitals));
        if (hospitalFragment == null) {
            hospitalFragment = new HospitalFragment();
        }

        if (!Utils.isTablet(ctx)) {
            hospitalFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());
        }
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container
                , hospitalFragment).commit();
    }
    /**
     * Public so callers can retitle the header; null-guarded because headerText is only looked up
     * when the back button exists.
     */
    public void changeTitle(String title) {
        if (headerText != null) {
            headerText.setText(title);
        }
    }


    // Pops the child stack first; leaves this screen only when a single child entry remains.
    private final View.OnClickListener backClickListener = v -> {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        }else {
            Objects.requireNonNull(getFragmentManager()).popBackStack();

        }
    };
}
