/*
 * Selection callbacks from ChronicAdapter: one overload carries only the new state, the other also
 * the whole condition list.
 */
package com.prinevio.ichframework.familyhistory.callback;

import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

public interface FamilyHistoryListener {
    void cancerSelectionChanged(boolean isSelected);
    void cancerSelectionChanged(boolean isSelected, ArrayList<LookupModel> cancerList);
}
