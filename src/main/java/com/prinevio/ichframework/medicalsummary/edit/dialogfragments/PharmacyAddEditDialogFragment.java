/*
 * Hosts one of two pharmacy child screens inside its own layout and closes the hosting activity
 * once that child reports a change. onCreateView reads the "tag" argument and compares it to the
 * add_pharmacy string. A match puts an AddPharmacyHospitalBaseFragment into rl_container; any
 * other tag puts a PharmacyHosptialDetailsBaseFragment there. Both children are given this
 * fragment as their OnUpdateDataListener, so their updateData call leads to setResultIntent.
 */
package com.prinevio.ichframework.medicalsummary.edit.dialogfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.AddPharmacyHospitalBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.PharmacyHosptialDetailsBaseFragment;
import com.prinevio.ichframework.pharmacy.ui.callback.OnUpdateDataListener;

public class PharmacyAddEditDialogFragment extends MedicalSummaryBaseFragment
        implements OnUpdateDataListener {

    /**
     * Details child, built on the first onCreateView only; a later onCreateView on the same
     * instance skips the transaction.
     */
    private PharmacyHosptialDetailsBaseFragment pharmacyHosptialDetailsBaseFragment = null;
    private Context mContext;
    /**
     * Add child, built at most once per instance, like the details child.
     */
    private AddPharmacyHospitalBaseFragment addPharmacyHospitalBaseFragment = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ms_pharmacy_add_edit_view, container, false);
        mContext = getActivity();
        // Empty default means a missing tag fails the add match below and leads to the details
        // screen.
        String tag = "";

        if (getArguments().getString("tag") != null) {
            tag = getArguments().getString("tag");
        }

        // The match ignores case; every other value, including the empty default, shows details.
        if (tag.equalsIgnoreCase(getResources().getString(R.string.add_pharmacy))) {
            if (addPharmacyHospitalBaseFragment == null) {
                addPharmacyHospitalBaseFragment = new AddPharmacyHospitalBaseFragment();
                addPharmacyHospitalBaseFragment.setOnUpdateDataListener(this);
                // The add screen is given a new bundle holding only the tag, not the caller's
                // other arguments.
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                addPharmacyHospitalBaseFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.rl_container
                        , addPharmacyHospitalBaseFragment).commit();
            }
        } else {
            if (getArguments() != null) {
                if (pharmacyHosptialDetailsBaseFragment == null) {
                    pharmacyHosptialDetailsBaseFragment = new PharmacyHosptialDetailsBaseFragment();
                    pharmacyHosptialDetailsBaseFragment.setOnUpdateDataListener(this);
                    // The details screen gets the caller's full argument bundle unchanged.
                    pharmacyHosptialDetailsBaseFragment.setArguments(getArguments());
                    getChildFragmentManager().beginTransaction().replace(R.id.rl_container
                            , pharmacyHosptialDetailsBaseFragment).commit();
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateData() {
        setResultIntent();
    }

    /**
     * The result intent carries no extras, so the caller learns only that RESULT_OK was set, not
     * what changed.
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
