/*
 * Hosts a TranscriptionFragment. Tablets get a landscape dialog theme pinned top-right on a
 * transparent window, and phones get the base theme in portrait. After the window is ready, the
 * fragment is added and the toolbar is titled.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.TranscriptionFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity for Transcription option
 */

public class TranscriptionActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and theme must be chosen before super.onCreate builds the window and views.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(this)) {
            // Gravity and background can only be changed after super.onCreate has created the
            // window.
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
        }
        addTranscriptionFragment();
        // The title is set after the fragment is added, on both device types.
        setToolbarTitle(getResources().getString(R.string.Transcription));
    }

    private void addTranscriptionFragment() {
        addFragment(new TranscriptionFragment());
    }
}
