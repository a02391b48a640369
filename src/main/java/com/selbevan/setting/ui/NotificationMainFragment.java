/*
 * Reuses MsSettingsFragment and only sets its inherited currentScreen to 102.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;

import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;

public class NotificationMainFragment extends MsSettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces any value the parent's onCreate assigned.
        currentScreen = 102;
    }
}
