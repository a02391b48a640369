/*
 * Drives drag reordering of a RecyclerView through ItemTouchHelper. A long press starts a drag,
 * and each move between rows of the same view type goes to the ItemTouchHelperAdapter as a pair of
 * adapter positions. The row's ItemTouchHelperViewHolder is told when it is picked up and when it
 * is released. While a row is held, the static swipe-refresh layout of CarePlanGoalListFragment is
 * disabled, and clearView enables it again.
 */
package com.prinevio.ichframework.careplan2.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanGoalListFragment;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every accepted move and swipe as adapter positions; set once in the constructor.
     */
    private final ItemTouchHelperAdapter mAdapter;

    private boolean isDragStart;

    /**
     * Opacity a row is drawn with when not being swiped, and restored to on release.
     */
    public static final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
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
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // Grid neighbours sit on both axes, so a drag may go in all four directions, and grid rows
        // take no swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            // A linear list only reorders vertically; swipe directions are declared, but
            // isItemViewSwipeEnabled returns false, so the gesture alone does not start a swipe.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refusing a drop onto a row of another view type keeps rows of each type from being
        // swapped with each other.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Positions are read before the adapter moves anything, so they describe the swap about to
        // happen.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it slides out; for example, dX of 270 on a 540-pixel-wide row gives
            // alpha 1 - 0.5 = 0.5.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        // Runs for every state change, including idle, so refresh stays off until clearView turns
        // it back on; once the list's view is gone there is no layout to hold off.
        if (CarePlanGoalListFragment.mSwipeRefreshLayout != null)
            CarePlanGoalListFragment.mSwipeRefreshLayout.setEnabled(false);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes any fading from a swipe so a recycled row is not shown half transparent.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        // Turns pull-to-refresh back on once the row is released, so refresh does not fight the
        // drag gesture; a release animation can end after the list's view is gone.
        if (CarePlanGoalListFragment.mSwipeRefreshLayout != null)
            CarePlanGoalListFragment.mSwipeRefreshLayout.setEnabled(true);
    }
}
