/*
 * Holds summary view entries and an error flag for one result. getMenuItems, setMenuItems and
 * setMenuItem all work on summaryViewItems, which starts as an empty list.
 */
package com.prinevio.framework.v2.model;

import java.util.ArrayList;

public class TPSummaryViewModel {

    private ArrayList<TPSummaryViewItemModel> summaryViewItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<TPSummaryViewItemModel> getMenuItems() {
        return summaryViewItems;
    }

    /**
     * Replaces summaryViewItems with the given list object, so later setMenuItem calls add to that
     * same list; null here makes them throw.
     */
    public void setMenuItems(ArrayList<TPSummaryViewItemModel> menuItems) {
        this.summaryViewItems = menuItems;
    }
    public void setMenuItem(TPSummaryViewItemModel menuItem) {
        summaryViewItems.add(menuItem);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
