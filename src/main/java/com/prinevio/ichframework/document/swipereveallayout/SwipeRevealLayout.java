package com.prinevio.ichframework.document.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Purpose: a row that slides open. The last child is the main view; the first one (when there
 * are two) is the secondary view behind it at the right edge, revealed by dragging the main view
 * to the left.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * Told when the main view closes, opens or slides (offset 0 closed to 1 open).
     */
    public static class SimpleSwipeListener {
        public void onClosed(SwipeRevealLayout view) {
        }

        public void onOpened(SwipeRevealLayout view) {
        }

        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }
    }

    interface OnStateChangeListener {
        void onStateChanged(boolean opened);
    }

    private final ViewDragHelper dragHelper;
    private View mainView;
    private View secondaryView;
    private boolean opened;
    private boolean lockDrag;
    private SimpleSwipeListener swipeListener;
    private OnStateChangeListener stateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !lockDrag && child == mainView && secondaryView != null;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // the drag is the row's: a pager around it (its wider slop) must not take it over
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-secondaryView.getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return secondaryView == null ? 0 : secondaryView.getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && -mainView.getLeft() > secondaryView.getWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? -secondaryView.getWidth() : 0, mainView.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (swipeListener != null && secondaryView.getWidth() > 0) {
                    swipeListener.onSlide(SwipeRevealLayout.this, -left / (float) secondaryView.getWidth());
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mainView != null) {
                    setOpened(mainView.getLeft() != 0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mainView = getChildAt(getChildCount() - 1);
        }
        if (getChildCount() > 1) {
            secondaryView = getChildAt(0);
        }
    }

    /** Children may carry plain ViewGroup.LayoutParams (the rows set them on the actions view). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (secondaryView != null) {
            int width = right - left;
            secondaryView.layout(width - secondaryView.getMeasuredWidth(), secondaryView.getTop(), width, secondaryView.getBottom());
            mainView.offsetLeftAndRight(opened ? -secondaryView.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void setOpened(boolean opened) {
        boolean changed = this.opened != opened;
        this.opened = opened;
        if (changed && swipeListener != null) {
            if (opened) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
        if (changed && stateChangeListener != null) {
            stateChangeListener.onStateChanged(opened);
        }
    }

    public void open(boolean animation) {
        move(true, animation);
    }

    public void close(boolean animation) {
        move(false, animation);
    }

    private void move(boolean open, boolean animation) {
        if (mainView == null || secondaryView == null) {
            setOpened(false);
            return;
        }
        int target = open ? -secondaryView.getWidth() : 0;
        if (animation && dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            setOpened(open);
            requestLayout();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public void setSwipeListener(SimpleSwipeListener listener) {
        this.swipeListener = listener;
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}
