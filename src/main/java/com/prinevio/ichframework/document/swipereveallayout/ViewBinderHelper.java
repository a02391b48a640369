package com.prinevio.ichframework.document.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Purpose: keeps the open/closed state of swipe rows by id, so a recycled row shows the state of
 * the item it is bound to.
 */
public class ViewBinderHelper {
    private final Map<String, Boolean> openStates = new HashMap<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setOnStateChangeListener(opened -> openStates.put(id, opened));
        if (Boolean.TRUE.equals(openStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
