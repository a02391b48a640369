package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that switches between itself and an optional empty view as the adapter's item count
 * goes to or from zero.
 */
public class MsRecycleView extends RecyclerView {

    private View emptyView;

    /**
     * RecyclerView with Empty element Support.
     * If a emptyView is set via {@link #setEmptyView(View)} then that view will be shown on the screen when the adapter is empty.
     *
     * @param context context
     */
    public MsRecycleView(Context context) {
        super(context);
    }

    /**
     * RecyclerView with Empty element Support.
     * If a emptyView is set via {@link #setEmptyView(View)} then that view will be shown on the screen when the adapter is empty.
     *
     * @param context context
     * @param attrs   attrs
     */
    public MsRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RecyclerView with Empty element Support.
     * If a emptyView is set via {@link #setEmptyView(View)} then that view will be shown on the screen when the adapter is empty.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public MsRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            // The observer is unregistered from the previous adapter before it is registered here,
            // so a replaced adapter no longer notifies this view.
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs once right away so the visibility is correct before the first data change. It does
        // nothing if no empty view has been set yet.
        emptyObserver.onChanged();
    }

    /**
     * Set emptyView for  RecyclerView
     *
     * @param emptyView Empty View
     */
    public void setEmptyView(View emptyView) {
        // Setting this does not update the visibility by itself. The state is applied on the next
        // setAdapter call or onChanged notification.
        this.emptyView = emptyView;
    }

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            // Only onChanged is overridden, so item-range insert and remove notifications do not
            // update the empty view.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    MsRecycleView.this.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(GONE);
                    MsRecycleView.this.setVisibility(VISIBLE);
                }
            }
        }
    };
}
