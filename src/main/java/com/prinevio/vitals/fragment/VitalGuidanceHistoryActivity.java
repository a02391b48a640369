/*
 * Hosts a VitalGuidanceHistoryFragment in a toolbar activity that is styled as a dialog, passing
 * the intent's "data" extra to it as an argument. Unlike VitalGuidanceActivity, it adds the
 * fragment even when "data" is missing, so the fragment then gets the key with a null value. The
 * toolbar title is set again on every resume.
 */
package com.prinevio.vitals.fragment;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class VitalGuidanceHistoryActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addVitalGuidanceFragment();

    }

    private void addVitalGuidanceFragment() {
            VitalGuidanceHistoryFragment vitalGuidanceFragment = new VitalGuidanceHistoryFragment();

            Bundle bundle = new Bundle();

            bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
            vitalGuidanceFragment.setArguments(bundle);
            addFragment(vitalGuidanceFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(this.getString(R.string.guidance));
    }
}
