/*
 * Shows the vital detail layout in one of two forms. On tablets it is a landscape dialog pinned to
 * the top-right corner, and touches outside it still reach the screens behind. On phones it is a
 * portrait full-screen page.
 */
package com.prinevio.ichframework.vitalalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

public class VitalDetailActivity extends BaseFrameworkActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tablets show this screen as a landscape dialog, phones as a portrait screen
        if (Utils.isTablet(this)) {
            // The theme and orientation are chosen before super.onCreate, so the window is built
            // with the matching style.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The window changes are made before setContentView, once the base class has created the
        // activity.
        setRightToDialog();
        setContentView(R.layout.vital_detail_activity);
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent();
        // An empty intent with RESULT_OK is set as this screen's result.
        setResult(Activity.RESULT_OK, intent);
        super.onDestroy();
    }

    /**
     * Setting Dialog Right to Full size Screen Dialog
     */
    public void setRightToDialog() {
        // Phones are left unchanged. FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to
        // whatever lies behind it. FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to this
        // window as outside events.
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }
}
