/*
 * Applies a text appearance style resource to a TextView through the one-argument setter added in
 * API 23.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.widget.TextView;

/**
 * Defines apis for versions >= 23
 */
public class ApiTwentyThreePlus {

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(TextView view, int resId) {
        view.setTextAppearance(resId);
    }

}
