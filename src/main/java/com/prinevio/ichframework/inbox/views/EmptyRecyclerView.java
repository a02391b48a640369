package com.prinevio.ichframework.inbox.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows a separate empty view instead of itself while its adapter has no rows.
 * The check runs again on every change the adapter reports.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * Highest row count that still counts as empty: 0, or 1 when the adapter adds a blank footer.
     */
    private int emptyCount;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() <= emptyCount;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        this.emptyCount = 0;
        checkIfEmpty();
    }

    /**
     * For adapters that end with a blank footer row: a lone footer counts as empty.
     */
    public void setEmptyViewWithBlankFooter(View emptyView) {
        this.emptyView = emptyView;
        this.emptyCount = 1;
        checkIfEmpty();
    }
}
