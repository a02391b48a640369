package com.prinevio.ichframework.Utills;

import android.content.Context;

/**
 * Purpose: the theme's list divider under each row of a vertical list; the vertical form of
 * {@link com.prinevio.ichframework.planofcare.custumview.DividerItemDecoration}.
 */
public class DividerItemDecoration extends com.prinevio.ichframework.planofcare.custumview.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL_LIST);
    }
}
