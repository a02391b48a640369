package com.selbevan.patientapp;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Purpose: Opens the app's top-level screens by number. Screen 4 is the home screen
 * (AppContainer), reached the way the rest of the app reaches it: the implicit action
 * "&lt;package&gt;.dashboard".
 */
public class UIController {

    public static final int SCREEN_DASHBOARD = 4;

    private final FragmentActivity activity;

    private UIController(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UIController getInstance(FragmentActivity activity) {
        return new UIController(activity);
    }

    public void startActivity(int screen) {
        if (screen == SCREEN_DASHBOARD) {
            activity.startActivity(new Intent(activity.getPackageName() + ".dashboard"));
        }
    }
}
