/*
 * Hosts an InviteFragment. Tablets get a landscape dialog theme anchored top-right on a
 * transparent backdrop, and phones get the base theme in portrait. Theme and orientation come
 * before super.onCreate, and window placement comes after it.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.InviteFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity for Invite option
 */

public class InviteActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates views, or it would not take effect.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(this)) {
            // Window attributes can only be adjusted after super.onCreate has created the window.
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
        }
        addInviteFragment();
    }

    private void addInviteFragment() {
        addFragment(new InviteFragment());
    }
}
