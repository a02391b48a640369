/*
 * Shows the manage vitals list in a dialog-styled activity and ends it with RESULT_OK when the
 * user goes back or taps outside. On tablets it replaces the base setRightToDialog with its own
 * window setup, which pins the window top-right, keeps it non-modal and watches outside touches,
 * so onTouchEvent can see ACTION_OUTSIDE. Back, toolbar back and outside taps all route to the
 * private setResult, which acts only on a tablet or in the doctor app.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ManageVitalsFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

/**
 *  manage vitals activity
 */
public class ManageVitalsActivity extends BaseToolBarActivity {

    /**
     * Extra key for the serializable vitals list handed to the fragment.
     */
    public static final String KEY_VITAL = "vitalGetResponse";

    public static final String IS_VITAL_ACTIVE = "vitalActive";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getString(R.string.manage_vitals));
        addManageVitalsFragment();
    }

    @Override
    public void setRightToDialog() {
        // This override never calls super, so on phones no window placement is applied at all.
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the windows behind it,
            // and FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event for them here.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    private void addManageVitalsFragment() {
        if (getIntent().getSerializableExtra(KEY_VITAL) != null) {
            // The list is cast to a raw ArrayList, so its element type is not checked at this
            // point. Without the extra, no fragment is added.
            ManageVitalsFragment manageVitalsFragment = ManageVitalsFragment.newInstance((ArrayList) getIntent().getSerializableExtra(KEY_VITAL));
            addFragment(manageVitalsFragment);
        }
    }

    @Override
    public void backHandler() {
        setResult();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so on a phone outside the doctor app a back press neither finishes
        // the activity nor sets a result.
        setResult();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives when the window watches outside touches, which setRightToDialog
        // arranges on tablets. Returning true consumes the event.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            setResult();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setResult() {
        // The returned intent is empty, so the caller learns only that the screen closed with
        // RESULT_OK.
        if (Utils.isTablet(this) || AppSharedPref.isDoctorApp(this)) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
