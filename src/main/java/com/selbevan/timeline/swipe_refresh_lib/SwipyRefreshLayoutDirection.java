/*
 * Maps the integer codes 0, 1 and 2 to the TOP, BOTTOM and BOTH refresh directions.
 */
package com.selbevan.timeline.swipe_refresh_lib;

public enum SwipyRefreshLayoutDirection {

    TOP(0),
    BOTTOM(1),
    BOTH(2);
    
    private int mValue;    
    
    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Searches values() in order; any code without a match, such as 5 or -1, falls back to BOTH.
     */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection layoutDirection : SwipyRefreshLayoutDirection.values()) {
            if (layoutDirection.mValue == value) {
                return layoutDirection;
            }
        }
        return BOTH;
    }

}
