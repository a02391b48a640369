package com.prinevio.ichframework.careplan2.utils;

import android.content.Context;

import com.prinevio.ichframework.planofcare.custumview.DividerItemDecoration;

/**
 * Draws the theme's list divider below each row of a vertical list.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

    public SimpleDividerItemDecoration(Context context) {
        super(context, VERTICAL_LIST);
    }
}
