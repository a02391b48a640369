package com.prinevio.ichframework.dashboard.coachmsg;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the messages module at the coach's latest thread: CoachMessageHelperFragment fetches the
 * dashboard message and navigates once it arrives. The context must be a FragmentActivity.
 */
public class CoachMessageNavigationHelper {

    private static final String TAG = "CoachMessageHelperFragment";

    public static void navigateToMsgModule(Context context) {
        new CoachMessageHelperFragment().show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
    }
}
