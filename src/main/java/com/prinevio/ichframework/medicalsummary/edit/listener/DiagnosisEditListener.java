/*
 * Callback contract for reporting saved diagnosis edits: a cancer record, a primary disease code
 * with its description, or a list of lookup entries.
 */
package com.prinevio.ichframework.medicalsummary.edit.listener;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

public interface DiagnosisEditListener {

     void onCancerTypeSaved(CancerInfo cancerInfo);
     void onPrimaryDiseaseSaved(String code, String description);
     void onAdditionalConditionsSaved(ArrayList<LookupModel> additionalConditionsList);

}
