/*
 * SimpleItemTouchHelperCallback calls onItemSelected when a drag or swipe becomes active, and
 * onItemClear from clearView.
 */
package com.prinevio.ichframework.newcareplan.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
