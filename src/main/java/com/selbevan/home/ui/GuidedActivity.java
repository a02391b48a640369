/*
 * Hosts the guided session screen: it inflates a layout, places a GuidedSessionModuleContainer
 * fragment in its module container, locks the orientation by device type, and ignores the back
 * key.
 */
package com.selbevan.home.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.Utills.LogUtils;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.patientapp.R;

public class GuidedActivity extends BaseFrameworkActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The IS_TABLET resource selects sensor landscape on tablets and sensor portrait
        // otherwise, so the screen can flip 180 degrees but cannot change axis.
        if( getResources().getBoolean(com.selbevan.patientapp.R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided);
        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        GuidedSessionModuleContainer fragment = new GuidedSessionModuleContainer();
        // The class name serves as the tag, so the fragment can later be looked up by it.
        String fragmentTag = fragment.getClass().getName();

        getSupportFragmentManager().beginTransaction().replace(R.id.module_container, fragment, fragmentTag).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.LOGD("GUIDANCE_FLOW", "GuidedActivity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD("GUIDANCE_FLOW", "GuidedActivity onDestroy");
    }

    /**
     * The empty body means the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        //disabled back button
    }
}
