package com.selbevan.timeline;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows the timeline as a screen of its own.
 */
public class TimelineMainActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(new TimelineMainFragment());
    }
}
