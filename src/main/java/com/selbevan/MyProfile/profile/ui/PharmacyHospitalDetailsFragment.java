/*
 * Shows a pharmacy or hospital's details and copies its name into the screen header and, on
 * tablets, into the parent CareTeamChildViewFragment's title whenever the view resumes or the base
 * changes the title.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.pharmacy.ui.PharmacyHosptialDetailsBaseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;

import java.util.Objects;

public class PharmacyHospitalDetailsFragment extends PharmacyHosptialDetailsBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // Reads the name already shown in the view, so the header matches the displayed entry.
        setHeaderName(pharmacyHospitalName.getText().toString(), mContext);
        changeTitle(pharmacyHospitalName.getText().toString());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(mContext)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void setHeaderTitle(String title) {
        // Forwards every base title change to the tablet parent as well.
        super.setHeaderTitle(title);
        changeTitle(title);
    }
}
