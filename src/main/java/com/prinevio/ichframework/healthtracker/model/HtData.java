/*
 * Holds two lists of HtQuestions and two boolean flags. The accessor names differ from the field
 * names: getSymptomsList reads Symptom, getGeneralList reads General, setIsGuidance writes
 * guidance and setIsGuidanceData writes guidanceData.
 */
package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HtData implements Serializable{

    private ArrayList<HtQuestions>Symptom;

    public ArrayList<HtQuestions> getSymptomsList() {
        return Symptom;
    }

    public void setSymptomsList(ArrayList<HtQuestions> symptom) {
        Symptom = symptom;
    }

    public ArrayList<HtQuestions> getGeneralList() {
        return General;
    }

    public void setGeneralList(ArrayList<HtQuestions> general) {
        General = general;
    }

    private ArrayList<HtQuestions>General;

/**
 * The two flags are independent, and nothing here keeps them in step.
 */
private boolean guidance;

    private boolean guidanceData;

    public boolean isGuidance() {
        return guidance;
    }

    public void setIsGuidance(boolean guidance) {
        this.guidance = guidance;
    }

    public boolean isGuidanceData() {
        return guidanceData;
    }

    public void setIsGuidanceData(boolean guidanceData) {
        this.guidanceData = guidanceData;
    }
}
