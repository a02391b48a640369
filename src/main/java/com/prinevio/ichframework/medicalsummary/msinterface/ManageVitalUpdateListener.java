package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * Single callback telling the listener whether vitals should be refreshed.
 */
public interface ManageVitalUpdateListener {
    /**
     * @param update: true than update.
     */
    void updateVitals(boolean update);
}
