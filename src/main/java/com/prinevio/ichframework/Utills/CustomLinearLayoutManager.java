/*
 * Measures a RecyclerView so that it fits all of its items, not only the visible ones. onMeasure
 * walks every adapter position and has measureScrapChild fetch, bind and measure a view for each
 * one, reading the result back from the shared two-slot array mMeasuredDimension. Sizes along the
 * orientation are summed, and the cross-axis size comes from the first item. Any dimension whose
 * spec is EXACTLY is then replaced by the given size.
 */
package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CustomLinearLayoutManager is to customize LinearLayoutManager
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output array: slot 0 holds width and slot 1 holds height, margins included, and each
     * measureScrapChild call overwrites both.
     */
    private int[] mMeasuredDimension = new int[2];

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Example, vertical with items 40, 50 and 60 tall and the first one 300 wide: height
        // becomes 150 and width 300. With no items, both stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                // UNSPECIFIED on the scroll axis lets each item take its natural size along that
                // axis.
                measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, mMeasuredDimension);

                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // AT_MOST and UNSPECIFIED keep the summed size, so in the example above an AT_MOST limit
        // of 100 still yields 150.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // Each call obtains and binds a view for its position, so one measure pass binds every
        // item in the adapter.
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec merges the parent spec, less padding, with the item's own layout
            // width or height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view); //if you were manually adding the view, then you need to recycle here.
        }
    }
}
