package com.prinevio.ichframework.graph.ui;

/**
 * Callback for a tap on a single chart point.
 */
public interface IGraphPointClickListener {
    /**
     * method to pass data after clicking single point
     *
     * @param graphPoint  clicked point data
     * @param pastDateRef ref date
     */
    void onDataPointClick(String graphPoint, String pastDateRef);
}
