/*
 * Callback interface with a single method that receives an integer click count.
 */
package com.prinevio.ichframework.medication.medicationInterface;

public interface TimeInterface {
    public void timeButtonClickListener(int click_count);
}
