/*
 * Declares one callback that receives a boolean saying whether vertical scrolling is allowed.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface IRecyclerViewScrollListener {

    void scrollVertically(boolean isAllowed);
}
