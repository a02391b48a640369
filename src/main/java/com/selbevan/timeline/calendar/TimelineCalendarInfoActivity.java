/*
 * Sets up the calendar detail screen as a dialog-style toolbar activity titled with the calendar
 * string, then adds the fragment that displays the entry.
 */
package com.selbevan.timeline.calendar;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;

public class TimelineCalendarInfoActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getString(R.string.calendar));
        addFragment(new TimelineCalendarnfoFragment());
    }
}
