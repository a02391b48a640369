package com.prinevio.ichframework.calendar.interfaces;

/**
 * Told by the filter list when an event type at a position is ticked or unticked.
 */
public interface FilterTypeClickInterface {
    void addFilterPosition(int position);

    void removeFilterPosition(int position);
}
