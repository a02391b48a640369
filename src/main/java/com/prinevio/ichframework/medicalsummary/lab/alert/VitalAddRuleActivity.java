package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

/**
 * @brief This activity open add vital alert rule form as dialog
 * @details On tablets it is shown as a dialog in landscape mode.
 */
public class VitalAddRuleActivity extends BaseFrameworkActivity {

    @Override
    public void onCreate(Bundle bundle) {
        // Theme and orientation are chosen before super.onCreate, since a theme set after the
        // window is created has no effect on it.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// landscape orientation for dialog
            super.setTheme(R.style.DialogActivity_lab);
        } else {
            super.setTheme(R.style.AppTheme1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(bundle);

        // Window attributes are adjusted before setContentView so the tablet dialog placement
        // applies to the first layout pass.
        setRightToDialog();
        setContentView(R.layout.vital_rules_alert_activity);
    }

    /**
     * Only tablets get the floating top-right dialog; phones keep the full-screen portrait window
     * unchanged.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT; // show dialog at top right
            // transparent window background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without NOT_TOUCH_MODAL the dialog would swallow every touch, leaving the activity
            // behind it unusable.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager
                    .LayoutParams.FLAG_NOT_TOUCH_MODAL); // makes app window behind dialog
            // clickable
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams
                    .FLAG_WATCH_OUTSIDE_TOUCH); // receive touches outside the dialog
        }
    }

}
