package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Purpose: the framework's name for the page dots under a ViewPager, which are
 * {@link com.selbevan.patientapp.CirclePageIndicator}.
 */
public class CirclePageIndicator extends com.selbevan.patientapp.CirclePageIndicator {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
