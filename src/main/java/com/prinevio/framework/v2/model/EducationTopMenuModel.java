/*
 * Holds the entries of a top menu and an error flag, so one result can carry either menu items or
 * a failure. The list starts empty and grows through setMenuItem.
 */
package com.prinevio.framework.v2.model;

import java.util.ArrayList;

public class EducationTopMenuModel {

    private ArrayList<EducationTopMenuItemModel> menuItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<EducationTopMenuItemModel> getMenuItems() {
        return menuItems;
    }

    /**
     * Keeps the passed list itself rather than a copy; after a null argument, setMenuItem throws
     * NullPointerException.
     */
    public void setMenuItems(ArrayList<EducationTopMenuItemModel> menuItems) {
        this.menuItems = menuItems;
    }
    public void setMenuItem(EducationTopMenuItemModel menuItem) {
        menuItems.add(menuItem);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
