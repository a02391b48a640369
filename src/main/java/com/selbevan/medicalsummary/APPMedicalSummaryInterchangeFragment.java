/*
 * Tablet-only module switcher: it keeps ModuleInterchangeFragment's view and lifecycle, and when
 * the notes module is chosen it also shows a HealthTrackerNotesFragment in
 * module_child_fragment_view.
 */
package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangeFragment;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;
import com.selbevan.patientapp.R;

/**
 * @description For Module Interchange fragment for tablet screen
 */
public class APPMedicalSummaryInterchangeFragment extends ModuleInterchangeFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @description Add Notes fragment
     */
    @Override
    public void callNotes() {
        super.callNotes();

        // The superclass handling runs first. A fresh notes fragment is built on every call, and
        // it goes into the same container id that MedicalSummaryFragment fills with the patient
        // summary on phones.
        HealthTrackerNotesFragment healthNotesFragment = new HealthTrackerNotesFragment();
        FragmentUtils.replaceFragment(getActivity(), healthNotesFragment, R.id.module_child_fragment_view);

    }
}
