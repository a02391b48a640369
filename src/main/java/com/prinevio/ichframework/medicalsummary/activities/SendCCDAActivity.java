/*
 * Hosts a SendCCDAFragment under the base toolbar and titles the toolbar with the send-CCDA
 * string.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.SendCCDAFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class SendCCDAActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added first and the title is set afterwards.
        addCCDAFragment();
        setToolbarTitle(getString(R.string.ms_send_ccda));
    }

    private void addCCDAFragment() {
        addFragment(new SendCCDAFragment());
    }
}
