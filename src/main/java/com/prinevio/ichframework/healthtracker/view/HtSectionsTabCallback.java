/*
 * Declares one no-argument callback, replaceGraph, for implementers to supply.
 */
package com.prinevio.ichframework.healthtracker.view;

public interface HtSectionsTabCallback {

    void replaceGraph();
}
