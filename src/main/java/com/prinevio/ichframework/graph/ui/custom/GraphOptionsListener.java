/*
 * Receives a filter popup's preset choice, custom range or dismissal.
 */
package com.prinevio.ichframework.graph.ui.custom;

public interface GraphOptionsListener {
    public void onDismiss();
    public void onItemClick(int id);
    public void onCustomRangeDoneClick(String startDate,String endDate);
}
