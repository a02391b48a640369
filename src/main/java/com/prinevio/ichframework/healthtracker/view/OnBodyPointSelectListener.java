/*
 * Callback invoked when a body point is toggled, passing its key, name, a layout container and the
 * question.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

/**
 * Body point selection notification
 *
 */
public interface OnBodyPointSelectListener {
    void onBodyPointSelect(String pointKey, String pointName, LinearLayout linearLayout,HTQuestion question);
}
