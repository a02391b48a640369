/*
 * Builds the medical summary page. It inflates ms_main_container_view and sets up the progress bar
 * and card background. Once the activity is created, it fills the profile header slot, then uses
 * Utils.isTablet to choose between the module switcher slot on tablets and the child module slot
 * with a patient summary on phones. The header and switcher are cached in fields and placed at
 * most once per instance, while the patient summary is rebuilt on each call.
 */
package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.fragment.PatientSummaryFragment;
import com.selbevan.patientapp.R;

/**
 * @description Medical Summary Fragment
 */
public class MedicalSummaryFragment extends MedicalSummaryBaseFragment {
    private MedicalSummaryHeaderFragment medicalSummaryHeaderFragment = null;
    private APPMedicalSummaryInterchangeFragment moduleInterchangeFragment = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_main_container_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPatientProfileSummary();

        // Tablets get APPMedicalSummaryInterchangeFragment, whose notes action fills
        // module_child_fragment_view. Phones get a PatientSummaryFragment placed directly into
        // that same container.
        if(Utils.isTablet(getActivity())) {
            loadModuleChange();
        }else {
            callPatientSummary();
        }
    }

    private void loadPatientProfileSummary() {
        if(medicalSummaryHeaderFragment == null) {
            medicalSummaryHeaderFragment = new MedicalSummaryHeaderFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicalSummaryHeaderFragment, R.id.ms_profile_layout);
        }
    }

    private void loadModuleChange() {
        if(moduleInterchangeFragment == null) {
            moduleInterchangeFragment = new APPMedicalSummaryInterchangeFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), moduleInterchangeFragment, R.id.ms_module_change_button_layout);
        }
    }

    private void callPatientSummary() {

        // Nothing is cached here, so every onActivityCreated on a phone creates a new summary
        // fragment.
        PatientSummaryFragment patientSummaryFragment = new PatientSummaryFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), patientSummaryFragment, R.id.module_child_fragment_view);

    }

}
