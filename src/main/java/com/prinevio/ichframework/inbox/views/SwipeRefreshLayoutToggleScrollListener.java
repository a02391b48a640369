package com.prinevio.ichframework.inbox.views;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Lets the pull-to-refresh gesture start only while the list is scrolled to its top, so swiping
 * down inside a long chat scrolls it instead of loading older messages.
 */
public class SwipeRefreshLayoutToggleScrollListener extends RecyclerView.OnScrollListener {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshLayoutToggleScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
        }
    }
}
