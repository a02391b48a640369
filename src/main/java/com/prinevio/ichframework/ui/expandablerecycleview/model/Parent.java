package com.prinevio.ichframework.ui.expandablerecycleview.model;

import java.util.List;

/**
 * A class that extends Parent is the main class of
 * expandable list. This class has it child in a list, and
 * it can also set an initial state of child.
 */
public interface Parent<C> {

    /**
     * Children shown under this parent when it is expanded.
     */
    List<C> getChildList();

    /**
     * Whether the item starts out expanded.
     */
    boolean isInitiallyExpanded();
}
