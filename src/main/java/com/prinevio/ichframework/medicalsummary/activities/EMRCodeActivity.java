/*
 * Displays a web page of EMR codes in a DiagnosisEMRCodeWebViewFragment. The launching intent
 * supplies the toolbar text under "title" and the page address under "weburl". Orientation, theme
 * and tablet window placement follow the same before-and-after-super.onCreate pattern as the other
 * dialog-capable screens here.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.DiagnosisEMRCodeWebViewFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity to show EMR codes
 */

public class EMRCodeActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme and orientation are set before super.onCreate so the window is built with them.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // A missing "title" or "weburl" extra yields null, which is passed on unchanged.
        setToolbarTitle(getIntent().getStringExtra("title"));
        addCodeWebView(getIntent().getStringExtra("weburl"));

    }

    private void addCodeWebView(String weburl) {
        DiagnosisEMRCodeWebViewFragment diagnosisEMRCodeWebViewFragment = new DiagnosisEMRCodeWebViewFragment();
        Bundle bundle = new Bundle();
        // The URL is forwarded under the same "weburl" key the intent used.
        bundle.putString("weburl", weburl);
        diagnosisEMRCodeWebViewFragment.setArguments(bundle);
        addFragment(diagnosisEMRCodeWebViewFragment);
    }
}
