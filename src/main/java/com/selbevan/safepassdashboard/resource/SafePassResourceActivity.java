/*
 * Opens the inherited resources container as a dialog that outside touches cannot close, with its
 * setup split around the base onCreate call.
 */
package com.selbevan.safepassdashboard.resource;

import android.os.Bundle;

import com.prinevio.ichframework.education.ui.dynamic.ResourcesContainerActivity;

public class SafePassResourceActivity extends ResourcesContainerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
    }
}
