/*
 * Hosts a VitalAlertEditRefRangeListFragment, which reads this activity's "data" intent extra,
 * under a toolbar titled from the "name" extra; setAsDialog runs before super.onCreate and
 * setRightToDialog after it.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class VitalAlertEditRefRangeActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        setAsDialog();
        super.onCreate(bundle);

        setRightToDialog();

        setToolbarTitle(getIntent().getStringExtra("name"));
        VitalAlertEditRefRangeListFragment vitalAlertListFragment = new VitalAlertEditRefRangeListFragment();
        addFragment(vitalAlertListFragment);
    }
}
