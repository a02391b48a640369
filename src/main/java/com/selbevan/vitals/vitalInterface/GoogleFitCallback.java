/*
 * Callback contract that delivers a map of VitalsDataModel values keyed by string, in insertion
 * order.
 */
package com.selbevan.vitals.vitalInterface;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.LinkedHashMap;

public interface GoogleFitCallback {
    public void getUpdatedVitalHashMap(LinkedHashMap<String, VitalsDataModel> vitals);
}
