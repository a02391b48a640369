/*
 * Opens the provider name editor in a dialog-styled activity, passing the ProviderModel from the
 * "provider" serializable extra to the edit fragment's factory.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProviderEditFragment;
import com.prinevio.ichframework.medicalsummary.model.ProviderModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * edit provider information fragment
 */
public class ProviderEditActivity extends BaseToolBarActivity {

    /**
     * Extra key under which callers store the ProviderModel.
     */
    public static final String PROVIDER_TAG = "provider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addProfileFragment();
        setToolbarTitle(getString(R.string.ms_edit_provider_name));
    }

    private void addProfileFragment() {
        ProviderEditFragment providerEditFragment = null;
        // A missing extra leaves the fragment null, and that null is still passed to addFragment.
        if (getIntent().getSerializableExtra(PROVIDER_TAG) != null) {
            providerEditFragment = ProviderEditFragment.newInstance((ProviderModel) getIntent().getSerializableExtra(PROVIDER_TAG));
        }

        addFragment(providerEditFragment);
    }
}
