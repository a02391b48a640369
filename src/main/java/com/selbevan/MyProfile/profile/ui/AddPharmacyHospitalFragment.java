/*
 * Pharmacy or hospital form that, on resume, picks its header and, on tablets, the parent care
 * team view's title from the text in tagName.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.pharmacy.ui.AddPharmacyHospitalBaseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class AddPharmacyHospitalFragment extends AddPharmacyHospitalBaseFragment {
    @Override
    public void onResume() {
        super.onResume();

        // A case-insensitive match on the hospital label picks the hospital title; any other text,
        // including empty, gives the pharmacy title.
        if (tagName.getText().toString().equalsIgnoreCase(getString(R.string.hospital))) {
            setHeaderName(getString(R.string.add_hospital), ctx);
            changeTitle(getString(R.string.add_hospital));
        } else {
            setHeaderName(getString(R.string.add_pharmacy), ctx);
            changeTitle(getString(R.string.add_pharmacy));
        }
    }

    private void changeTitle(String titleName) {
        // Tablet only; the parent must be a CareTeamChildViewFragment.
        if (Utils.isTablet(ctx)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(titleName);
        }
    }
}
