/*
 * Callback reporting a vital's name, availability flag and position.
 */
package com.prinevio.ichframework.medicalsummary.edit.listener;

public interface ManageVitalsListener {
    void activeVital(String activevitals, boolean vitalAvailable, int position);
}
