/*
 * Declares one no-argument callback, resetData, that receivers are handed as
 * RefreshDetailsListener.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface RefreshDetailsListener {
    void resetData();
}
