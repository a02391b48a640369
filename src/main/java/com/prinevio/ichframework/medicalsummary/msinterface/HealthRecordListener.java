/*
 * Declares a single no-argument callback for an options popup.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface HealthRecordListener {
    void callOptionsPopup();
}
