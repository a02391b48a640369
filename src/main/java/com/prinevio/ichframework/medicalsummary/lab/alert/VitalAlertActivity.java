/*
 * Hosts a VitalAlertListFragment under a toolbar titled from the "name" intent extra, calling
 * setAsDialog before super.onCreate and setRightToDialog after it.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class VitalAlertActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        setAsDialog();
        super.onCreate(bundle);

        setRightToDialog();

        setToolbarTitle(getIntent().getStringExtra("name"));
        VitalAlertListFragment vitalAlertListFragment = new VitalAlertListFragment();
        addFragment(vitalAlertListFragment);
    }
}
