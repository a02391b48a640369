/*
 * Opens the calendar screen by hosting a CalendarNewMainFragment. Window flags, orientation and
 * theme are set before super.onCreate, and the tablet window is placed after it. On tablets the
 * window becomes a top-right floating dialog with a transparent background. On phones it runs full
 * screen in portrait with a toolbar title.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.CalendarNewMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Activity for Calendar option
 */

public class CalendarNewActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added to the window, so it
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme has to be chosen before super.onCreate creates the views, which is why this
        // branch comes first.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The toolbar title is set before super.onCreate and only on phones; tablets show no
            // title from this method.
            setToolbarTitle(getResources().getString(R.string.calender));
        }
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(this)) {
            // Once the window exists, the tablet dialog is anchored to the top-end corner and its
            // backdrop is made transparent.
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        addInviteFragment();
    }

    /**
     * Despite its name, this adds the calendar fragment.
     */
    private void addInviteFragment() {
        addFragment(new CalendarNewMainFragment());
    }
}
