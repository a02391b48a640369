package com.prinevio.ichframework.medicalsummary.model;

/**
 * One entry of an allergy's history, filled from the history response by AllergyHistoryCommonFragment.
 */
public class AllergiesModel {
    public String allergyName;
    public String allergySymptomList;
    public String allergyHistoryDate;
    public String allergyHistoryAction;

    public String getAllergyName() {
        return allergyName;
    }

    public String getAllergySymptomList() {
        return allergySymptomList;
    }

    public String getAllergyHistoryDate() {
        return allergyHistoryDate;
    }

    public String getAllergyHistoryAction() {
        return allergyHistoryAction;
    }
}
