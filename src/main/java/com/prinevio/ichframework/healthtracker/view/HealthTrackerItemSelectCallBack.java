/*
 * Callback through which a listener receives a health tracker question, the value chosen for it
 * and an integer id.
 */
package com.prinevio.ichframework.healthtracker.view;

import com.prinevio.ichframework.healthtracker.model.HtQuestions;

public interface HealthTrackerItemSelectCallBack {

    public void onHealthTrackerItemSelect(HtQuestions htQuestions, String mSelectedValue, int Id);
}
