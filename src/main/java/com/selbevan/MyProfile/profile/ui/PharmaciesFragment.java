/*
 * Lists the user's pharmacies through the base fragment and handles its add and details events. On
 * tablets it replaces the parent fragment's child container with the add or details screen and
 * updates the parent's title. On phones it forwards the event to the MedicalProviderInterface,
 * which must be set through setMedicalProviderListener first.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.pharmacy.ui.PharmaciesBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class PharmaciesFragment extends PharmaciesBaseFragment implements PharmaciesBaseFragment.OnPharmaciesEventListener {
    /**
     * Used only on phones; if it was never set, the phone branches throw.
     */
    private MedicalProviderInterface listener;

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }

    /**
     * A null bundle leaves the details fragment without arguments.
     */
    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment detailsFragment = new PharmacyHospitalDetailsFragment();
        if (bundle != null) {
            detailsFragment.setArguments(bundle);
        }
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), detailsFragment, R.id.fl_my_profile_child_container);

    }

    private void addPharmacyHospitalFragment(String tag) {
        AddPharmacyHospitalFragment addFragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        // The "tag" argument tells the add screen which kind of entry it is adding.
        bundle.putString("tag", tag);
        addFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addFragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void setPharmaciesListener() {
        // Registers this fragment for the base's add and details events.
        setOnPharmaciesEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.my_pharmacies), mContext);
        changeTitle(getString(R.string.my_pharmacies));
    }

    private void changeTitle(String title) {
        // Only tablets host this fragment inside a CareTeamChildViewFragment, so the cast is tried
        // only there.
        if (Utils.isTablet(mContext)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void addButtonClick() {
        if (Utils.isTablet(mContext)) {
            addPharmacyHospitalFragment(getResources().getString(R.string.add_pharmacy));
        } else {
            listener.addPharmacyHospital(getResources().getString(R.string.add_pharmacy));
        }

    }

    @Override
    public void detailsClick(String jsonString) {
        Bundle bundle = new Bundle();
        // The pharmacy JSON and a tag of pharmacy_info travel together to whichever details screen
        // opens.
        bundle.putString("pharmacyJson", jsonString);
        bundle.putString("tag", getResources().getString(R.string.pharmacy_info));
        if (Utils.isTablet(mContext)) {
            openPharmacyHospitalDetailsFragment(bundle);
        } else {
            listener.loadMyPharmacyDetailFragment(bundle);
        }

    }
}
