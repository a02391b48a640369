/*
 * SimpleItemTouchHelperCallback calls onItemMove with the source and target adapter positions and
 * onItemDismiss with a swiped row's position.
 */
package com.prinevio.ichframework.newcareplan.helper;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
