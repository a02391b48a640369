/*
 * Holds a list of education content entries and an error flag, so one object can carry either
 * loaded items or a failed load. The list starts empty and grows through setEducationItem.
 */
package com.prinevio.framework.v2.model;

import java.util.ArrayList;

public class EducationContentItemModel {

    private ArrayList<EducationContentModel> educationItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<EducationContentModel> getEducationItems() {
        return educationItems;
    }

    /**
     * Stores the given list itself, so later setEducationItem calls append to the caller's list;
     * passing null makes the next append throw NullPointerException.
     */
    public void setEducationItems(ArrayList<EducationContentModel> items) {
        this.educationItems = items;
    }
    public void setEducationItem(EducationContentModel item) {
        educationItems.add(item);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
