package com.selbevan.vitals.vitalInterface;

/**
 * Callbacks raised from the vital list screen.
 */
public interface DynamicVitalInterface {

    void vitalCallback(String name, String unit, String id);

    void vitalGraphCallback(String vitalName);

    //method to remeasure the vital again
    void remeasureVitals(String id);
}
