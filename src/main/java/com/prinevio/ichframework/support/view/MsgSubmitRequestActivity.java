/*
 * Hosts MsgSubmitRequestFragment on a screen that is a top-right floating dialog on tablets and a
 * regular screen elsewhere. The theme is chosen before super.onCreate, the window is adjusted
 * after it, then the layout is set and the fragment is placed in its container without a back
 * stack entry.
 */
package com.prinevio.ichframework.support.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;

public class MsgSubmitRequestActivity extends BaseFrameworkActivity {

    public static String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";

    /**
     * Orientation is left unspecified in both branches; only the theme differs between tablet and
     * phone.
     */
    public void setAsDialog(){
        if (Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            super.setTheme(R.style.DialogActivity);
        }
        else{
            super.setTheme(R.style.BaseTheme);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    public void setRightToDialog(){
        if (Utils.isTablet(this)) {
            // On tablets the window gets top-right gravity, a transparent background, and is set
            // to watch touches outside it. On phones the window is left unchanged.
            WindowManager.LayoutParams wl=getWindow().getAttributes();
            wl.gravity = Gravity.TOP|Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.support_msg_thread);

        // The layout resizes for the keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FragmentUtils.replaceFragmentWithoutStack2(this, new MsgSubmitRequestFragment(), R.id.fl_my_profile_container);

    }
}
