/*
 * Inflates the shared dashboard_module_container layout without attaching it to the parent, so the
 * fragment framework can attach it. Creation adds nothing beyond the base ModuleContainer.
 */
package com.selbevan.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;

public class CommunityModuleContainer extends ModuleContainer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_module_container, container, false);
    }

}
