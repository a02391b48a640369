/*
 * Hosts the medical summary screen. After the activity is created, it places a
 * MedicalSummaryFragment into the ms_fragment_view container through
 * FragmentUtils.replaceFragmentWithoutStack, and leaves view inflation to the base container.
 */
package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseContainerFragment;
import com.selbevan.patientapp.R;

public class MedicalSummaryContainerFragment extends MedicalSummaryBaseContainerFragment {
    /**
     * Cached child, created on the first load and reused by later onActivityCreated calls on this
     * container instance.
     */
    MedicalSummaryFragment medicalSummaryFragment = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMedicalSummaryFragment();
    }

    private void loadMedicalSummaryFragment() {
        if(medicalSummaryFragment == null)
            medicalSummaryFragment = new MedicalSummaryFragment();

        // The replace call runs on every load, even when the cached instance is reused.
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicalSummaryFragment, R.id.ms_fragment_view);
    }

}
