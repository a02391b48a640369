package com.prinevio.ichframework.inbox.views.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to its last rows. Subclasses say whether
 * more pages exist and load them; start is the number of rows already shown.
 */
public abstract class RecyclerViewPaginator extends RecyclerView.OnScrollListener {

    private static final long BATCH_SIZE = 10;
    /**
     * How many rows before the end the next page is requested.
     */
    private static final int THRESHOLD = 2;

    private final RecyclerView recyclerView;
    private int requestedAt = -1;

    public RecyclerViewPaginator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        if (dy <= 0 || isLastPage() || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        // One request per page: the loading row the caller may add (total + 1) asks for nothing;
        // a longer list (page arrived) or a shorter one (list reloaded) may ask again.
        boolean asked = total >= requestedAt && total <= requestedAt + 1;
        if (!asked && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            requestedAt = total;
            loadMore((long) total, BATCH_SIZE);
        }
    }

    public abstract boolean isLastPage();

    public abstract void loadMore(Long start, Long count);
}
