/*
 * Contract the drag callback uses to report row moves and dismissals.
 */
package com.prinevio.ichframework.careplan2.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
