/*
 * Callback carrying a scroll direction flag, true meaning toward the top.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface IRecyclerViewScrollListener {
    public void scrollVertically(boolean isScrollToTop);
}
