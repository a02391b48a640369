package com.prinevio.ichframework.medication.SwipMenuListviewUtiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view type of the pillbox's medication list field; the pillbox uses it as a plain
 * ListView.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
