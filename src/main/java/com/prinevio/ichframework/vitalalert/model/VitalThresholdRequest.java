/*
 * Wraps one VitalThreshold under the JSON key vitalAlert for Gson; it is the only field this
 * request carries.
 */
package com.prinevio.ichframework.vitalalert.model;

import com.google.gson.annotations.SerializedName;

public class VitalThresholdRequest {
    @SerializedName("vitalAlert")
    private VitalThreshold vitalAlert;

    public VitalThreshold getVitalAlert() {
        return vitalAlert;
    }

    public void setVitalAlert(VitalThreshold vitalAlert) {
        this.vitalAlert = vitalAlert;
    }
}
