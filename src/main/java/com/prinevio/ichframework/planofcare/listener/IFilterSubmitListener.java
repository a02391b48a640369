/*
 * Callback contract for a filter submit: it receives the filter model and a map from String keys
 * to JSONArray values of checked entries.
 */
package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.PocFilterModel;

import java.util.HashMap;

import org.json.JSONArray;

public interface IFilterSubmitListener {
    void filterButtonSubmitOnClick(PocFilterModel filterModel,HashMap<String, JSONArray> checkedFilterModel);
}
