/*
 * Base class for inbox screens. Subclasses supply a layout id, set as the content view in
 * onCreate, and a header title. Orientation follows the sensor, held to landscape on tablets and
 * portrait otherwise, from the time the window is attached.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;

public abstract class InboxBaseActivity extends BaseFrameworkActivity{

    public abstract int setLayoutResource();
    public abstract String getHeaderTitle();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResource());
    }

}
