/*
 * Shows a fixed medical report layout among the medical summary cards and loads no data of its
 * own.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.R;

public class MedicalReportFragment extends MedicalSummaryBaseFragment {

    public MedicalReportFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the inflated view without looking up views or attaching listeners.
        return inflater.inflate(R.layout.ms_fragment_pdf_renderer_basic, container, false);
    }

}
