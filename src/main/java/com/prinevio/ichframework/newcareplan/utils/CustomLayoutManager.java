package com.prinevio.ichframework.newcareplan.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout for the care plan lists, whose adapters swap their data in place and call
 * notifyDataSetChanged. Predictive item animations are off, so such a swap cannot leave the
 * layout reading positions of the old data.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
