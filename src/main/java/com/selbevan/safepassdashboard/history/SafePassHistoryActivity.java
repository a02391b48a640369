/*
 * Shows the SafePass history as a dialog-styled toolbar screen titled from the history string,
 * with SafePassHistoryFragment as its content; setAsDialog is called before super.onCreate.
 */
package com.selbevan.safepassdashboard.history;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;

public class SafePassHistoryActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getString(R.string.history));
        addFragment(SafePassHistoryFragment.newInstance());
    }
}
