/*
 * Connects RecyclerView's ItemTouchHelper to an adapter. A long-press starts an up-or-down drag,
 * each move over another row is passed to the adapter as a position change, and the adapter is
 * told when a row is picked up and when it is let go.
 */
package com.prinevio.ichframework.planofcare.view.dragdrop;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables vertical drag &amp; drop.
 * Swiping is disabled. Drag events are automatically started by an item long-press.<br/>
 * <br/>
 * Expects the <code>RecyclerView.Adapter</code> to react to
 * {@linkplain ItemTouchHelperContract#onRowMoved(int, int)},
 * {@linkplain ItemTouchHelperContract#onRowSelected(RecyclerView.ViewHolder)} and
 * {@linkplain ItemTouchHelperContract#onRowClear(RecyclerView.ViewHolder)} events.
 */

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * The adapter implements these callbacks; onRowMoved can fire many times during a single drag.
     */
    public interface ItemTouchHelperContract {
        public void onRowMoved(int fromPosition, int toPosition);
        public void onRowSelected(RecyclerView.ViewHolder viewHolder);
        public void onRowClear(RecyclerView.ViewHolder viewHolder);
    }

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract pAdapter) {
        this.mAdapter = pAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView pRecyclerView, RecyclerView.ViewHolder pViewHolder) {
        // Only vertical drags are allowed; swipe flags of zero enable no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView pRecyclerView, RecyclerView.ViewHolder pSource, RecyclerView.ViewHolder pTarget) {
        // Returning true tells ItemTouchHelper the move already happened, so onRowMoved must
        // reorder the data and notify the RecyclerView before returning.
        mAdapter.onRowMoved(pSource.getAdapterPosition(), pTarget.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder pViewHolder, int pDirection) {
        // no implementation
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder pViewHolder, int pActionState) {
        // The idle state comes with a null holder when a drag ends, so only pickups are forwarded;
        // release goes through clearView.
        if (pActionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onRowSelected(pViewHolder);
        }
        super.onSelectedChanged(pViewHolder, pActionState);
    }

    @Override
    public void clearView(RecyclerView pRecyclerView, RecyclerView.ViewHolder pViewHolder) {
        super.clearView(pRecyclerView, pViewHolder);
        // Super runs first to reset the view's drag state, so the adapter can then restore the
        // row's normal look.
        mAdapter.onRowClear(pViewHolder);
    }
}
