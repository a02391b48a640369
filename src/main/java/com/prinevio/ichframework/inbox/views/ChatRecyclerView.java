/*
 * RecyclerView whose canScrollVertically also reports upward scrolling as possible when the first
 * attached child sits partly above the top edge, even when the base class says it cannot. Downward
 * checks, the scroll listener setter and the scroll-change hook pass straight through to
 * RecyclerView.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ChatRecyclerView extends RecyclerView {

    public ChatRecyclerView(Context context) {
        super(context);

    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ChatRecyclerView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean upscroll = false;
        // A direction below 1, meaning zero or negative, is treated as upward. Positive values use
        // only the base check.
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            if (!original) {
                // first child partly above the top edge still allows scrolling up
                if((getChildAt(0) != null) && (getChildAt(0).getTop() < 0))
                    upscroll = true;
                return upscroll;
            }
            else return original;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

    }

}
