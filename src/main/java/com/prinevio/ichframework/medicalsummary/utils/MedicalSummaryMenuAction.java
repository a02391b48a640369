/*
 * Callback receiving the integer id of a selected menu entry.
 */
package com.prinevio.ichframework.medicalsummary.utils;

public interface MedicalSummaryMenuAction {
    void onMenuItemSelect(int itemId);
}
