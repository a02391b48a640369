package com.prinevio.ichframework.planofcare.view.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Vertical LinearLayout whose rows can be reordered by dragging. A row made draggable with
 * setViewDraggable starts a drag on a long click of its handle, after the click-to-drag listener
 * has had its say, provided dragging is enabled (setDraggable) and not locked (isDisableDrag).
 * While dragged, the row follows the finger and trades places with the next draggable row above
 * or below once it passes that row's middle; other children (such as spacers) keep their places.
 * Each trade is reported through onSwap, and onSwapFinish follows the drag when at least one trade
 * happened.
 */
public class DragLinearLayout extends LinearLayout {

    /** Locks dragging; the owner clears it when a drag may begin and sets it when one ends. */
    public boolean isDisableDrag;
    private boolean draggable = true;
    private final Set<View> draggableViews = new HashSet<>();
    private ILongClickToDragListener clickToDragListener;
    private OnViewSwapListener swapListener;
    private View dragged;
    private float lastY;
    private float offset;
    private boolean swapped;

    public DragLinearLayout(Context context) {
        super(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setClickToDragListener(ILongClickToDragListener listener) {
        this.clickToDragListener = listener;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        this.swapListener = listener;
    }

    public void setViewDraggable(final View child, View dragHandle) {
        draggableViews.add(child);
        dragHandle.setOnLongClickListener(v -> {
            if (clickToDragListener != null) {
                clickToDragListener.onLongClickToDrag(v);
            }
            if (!draggable || isDisableDrag || child.getParent() != this) {
                return false;
            }
            dragged = child;
            offset = 0;
            swapped = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        if (dragged != null && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            onTouchEvent(ev);
        }
        return dragged != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset += ev.getY() - lastY;
                lastY = ev.getY();
                dragged.setTranslationY(offset);
                swapIfPassed();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged.setTranslationY(0);
                dragged = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (swapped && swapListener != null) {
                    swapListener.onSwapFinish();
                }
                break;
        }
        return true;
    }

    private void swapIfPassed() {
        // Row positions are stale until the layout after the last swap has run.
        if (isLayoutRequested()) {
            return;
        }
        int index = indexOfChild(dragged);
        float top = dragged.getTop() + offset;
        float bottom = top + dragged.getHeight();
        View below = nextDraggable(index, 1);
        View above = nextDraggable(index, -1);
        if (below != null && bottom > below.getTop() + below.getHeight() / 2f) {
            swap(index, indexOfChild(below), below.getBottom() - dragged.getHeight());
        } else if (above != null && top < above.getTop() + above.getHeight() / 2f) {
            swap(index, indexOfChild(above), above.getTop());
        }
    }

    private View nextDraggable(int index, int step) {
        for (int i = index + step; i >= 0 && i < getChildCount(); i += step) {
            if (draggableViews.contains(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Puts the dragged row at the other row's index and that row at the dragged row's index; the
     * offset is corrected so the dragged row stays under the finger at its new place.
     */
    private void swap(int draggedIndex, int otherIndex, int newTop) {
        View other = getChildAt(otherIndex);
        int oldTop = dragged.getTop();
        int low = Math.min(draggedIndex, otherIndex), high = Math.max(draggedIndex, otherIndex);
        View lowView = getChildAt(low), highView = getChildAt(high);
        removeViewAt(high);
        removeViewAt(low);
        addView(highView, low);
        addView(lowView, high);
        offset += oldTop - newTop;
        dragged.setTranslationY(offset);
        swapped = true;
        if (swapListener != null) {
            swapListener.onSwap(dragged, draggedIndex, other, otherIndex);
        }
    }

    public interface ILongClickToDragListener {
        void onLongClickToDrag(View view);
    }

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);

        void onSwapFinish();
    }
}
