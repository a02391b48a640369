/*
 * Draws the theme's list divider after each visible child of a RecyclerView, below each child in
 * vertical mode or to its right in horizontal mode, and reserves matching space through item
 * offsets. The constructor reads the drawable from the context's theme and then validates the
 * orientation. onDraw and getItemOffsets override the older RecyclerView overloads, which the
 * library's default newer overloads still call.
 */
package com.prinevio.ichframework.planofcare.custumview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

private Drawable mDivider;
private int mOrientation;

/**
 * Holds a single attribute, so the drawable is read back at index 0.
 */
private final int[] ATTRS = new int[]{android.R.attr.listDivider};

public DividerItemDecoration(Context context, int mOrientation)
        {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read.
        a.recycle();
        setOrientation(mOrientation);
        }

/**
 * Only HORIZONTAL_LIST (0) or VERTICAL_LIST (1) is accepted; any other value throws before the
 * field changes.
 */
public void setOrientation(int mOrientation)
        {
        if (mOrientation != HORIZONTAL_LIST && mOrientation != VERTICAL_LIST)
        {
        throw new IllegalArgumentException("invalid orientation");
        }
        this.mOrientation = mOrientation;
        }

@Override
public void onDraw(Canvas c, RecyclerView recyclerView)
        {
        // Any value that is not vertical here is HORIZONTAL_LIST, since setOrientation rejects
        // everything else.
        if (mOrientation == VERTICAL_LIST)
        {
        drawVertical(c, recyclerView);
        }
        else
        {
        drawHorizontal(c, recyclerView);
        }


        }

public void drawVertical(Canvas c, RecyclerView recyclerView)
        {
        final int left = recyclerView.getPaddingLeft();
        final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
        final View child = recyclerView.getChildAt(i);
final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();

// The divider starts below the child's bottom margin and spans the padded width. For example,
// bottom 200, margin 8 and intrinsic height 2 give bounds from 208 to 210.
final int top = child.getBottom() + params.bottomMargin;
final int bottom = top + mDivider.getIntrinsicHeight();

mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
        }
        }

public void drawHorizontal(Canvas c, RecyclerView parent)
        {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
final View child = parent.getChildAt(i);
final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();
final int left = child.getRight() + params.rightMargin;
final int right = left + mDivider.getIntrinsicHeight();
mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
        }
        }

@Override
public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
        {
        if (mOrientation == VERTICAL_LIST)
        {
        // Reserves the divider's intrinsic height below each item, so the drawn divider gets its
        // own space.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
        else
        {
        // In horizontal mode, reserves the divider's intrinsic width to the right of each item.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
        }
}
