/*
 * Callback contract that hands a clicked list item to its listener as an untyped Object.
 */
package com.prinevio.ichframework.inbox.clicklistener;

public interface RecycleViewItemclickListener {

    void cardClicked(Object object);
}
