/*
 * Inflates the send CCDA layout without attaching it to the container; no listeners or data
 * loading are set up here.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.R;

/**
 * class {@link SendCCDAFragment} shows the send CCDA page.
 */
public class SendCCDAFragment extends MedicalSummaryBaseFragment {
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public SendCCDAFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.send_ccda_fragment_view, container, false);
    }


}
