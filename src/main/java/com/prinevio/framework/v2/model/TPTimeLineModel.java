/*
 * Holds timeline entries and an error flag for one result. getMenuItems, setMenuItems and
 * setMenuItem all work on summaryViewItems, which starts as an empty list of TPTimeLineItemModel.
 */
package com.prinevio.framework.v2.model;

import java.util.ArrayList;

public class TPTimeLineModel {

    private ArrayList<TPTimeLineItemModel> summaryViewItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<TPTimeLineItemModel> getMenuItems() {
        return summaryViewItems;
    }

    /**
     * Stores the given list object itself; later setMenuItem calls add to it, and a null list
     * makes them throw.
     */
    public void setMenuItems(ArrayList<TPTimeLineItemModel> menuItems) {
        this.summaryViewItems = menuItems;
    }
    public void setMenuItem(TPTimeLineItemModel menuItem) {
        summaryViewItems.add(menuItem);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
