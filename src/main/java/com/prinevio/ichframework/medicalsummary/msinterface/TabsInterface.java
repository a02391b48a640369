/*
 * Declares one callback that receives a tab name as a string.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface TabsInterface {
    void callTabsDetails(String tabName);
}
