/*
 * Declares one callback that passes a start and end date as strings.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface CcmComplexListener {
    void selectedDate(String startDate, String endDate);
}
