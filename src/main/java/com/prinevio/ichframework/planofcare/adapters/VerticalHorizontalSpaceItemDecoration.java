/*
 * Adds spacing around every RecyclerView item: half the vertical value below it, half the
 * horizontal value on each side, and no top offset.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalHorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;
    private final int horizontalSpaceHeight;

    public VerticalHorizontalSpaceItemDecoration(int verticalSpaceHeight, int horizontalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
        this.horizontalSpaceHeight = horizontalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state)
    {
        // Integer division: a vertical value of 20 gives 10 px below each item, so stacked rows
        // sit 10 apart, and an odd 15 gives 7.
        outRect.bottom = verticalSpaceHeight / 2;
        outRect.left = horizontalSpaceHeight / 2;
        outRect.right = horizontalSpaceHeight / 2;
    }
}
