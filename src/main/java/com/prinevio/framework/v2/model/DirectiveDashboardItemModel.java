package com.prinevio.framework.v2.model;

import java.util.ArrayList;

/**
 * Holds the parsed dashboard cards plus an error flag. The list starts empty.
 */
public class DirectiveDashboardItemModel {

    private ArrayList<DirectiveDashboardModel> directiveDashboardItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<DirectiveDashboardModel> getDirectiveDashboardItems() {
        return directiveDashboardItems;
    }

    public void setDirectiveItem(DirectiveDashboardModel item) {
        directiveDashboardItems.add(item);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
