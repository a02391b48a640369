/*
 * Shows guidance in a toolbar activity that is styled as a dialog and is not closed by touches
 * outside it. When the intent carries a "data" extra, that extra and the "title" extra are copied
 * into a VitalGuidanceFragment, which is then added. Without "data" no fragment is added. The
 * toolbar title is set again on every resume.
 */
package com.prinevio.vitals.fragment;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class VitalGuidanceActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addVitalGuidanceFragment();

    }

    private void addVitalGuidanceFragment() {

        // Guards the fragment, which casts this extra to a list and needs it to be non-null.
        if(getIntent().getSerializableExtra("data") != null) {
            VitalGuidanceFragment vitalGuidanceFragment = new VitalGuidanceFragment();

            Bundle bundle = new Bundle();

            bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
            bundle.putString("title",getIntent().getStringExtra("title"));
            vitalGuidanceFragment.setArguments(bundle);
            addFragment(vitalGuidanceFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(this.getString(R.string.guidance));
    }
}
