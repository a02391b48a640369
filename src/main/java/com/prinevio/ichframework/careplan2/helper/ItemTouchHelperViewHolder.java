/*
 * Contract letting a row react when it is picked up and released.
 */
package com.prinevio.ichframework.careplan2.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
