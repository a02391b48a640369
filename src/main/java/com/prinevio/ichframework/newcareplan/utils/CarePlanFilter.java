package com.prinevio.ichframework.newcareplan.utils;

/**
 * Used for filtering the Care Plan Items with status open, completed or all the items
 */

public enum CarePlanFilter {
    /**
     * ALL keeps every item; OPEN and COMPLETED keep only items with that status.
     */
    ALL,OPEN,COMPLETED
}
