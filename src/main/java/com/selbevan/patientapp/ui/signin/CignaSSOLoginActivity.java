/*
 * Hosts CignaSSOFragment in a full-screen, dialog-style toolbar activity that ignores touches
 * outside it. The dialog settings are applied before super.onCreate. The fragment sets this
 * activity's result and closes it.
 */
package com.selbevan.patientapp.ui.signin;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;

public class CignaSSOLoginActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        setRightToDialog();
        setAsFullScreen();
        addFragment(new CignaSSOFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title on each resume.
        setToolbarTitle(getString(R.string.cigna_sso));
    }
}
