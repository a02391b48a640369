package com.prinevio.vitals.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reading of the vital guidance history (vital_guidance_route and vital_guidance_graph_route
 * "message" entries) with the guidance given for it. The title and the guidance list are filled
 * in by the screens (a blood pressure entry holds the systolic and diastolic guidance).
 */
public class VitalGuidanceHistoryModel implements Serializable {

    private String vital;
    private String value;
    private String unit;
    private String date;
    private VitalGuidanceModel guidance;
    private String title;
    private ArrayList<VitalGuidanceModel> guidanceList;

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public VitalGuidanceModel getGuidance() {
        return guidance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<VitalGuidanceModel> getGuidanceList() {
        return guidanceList;
    }

    public void setGuidanceList(ArrayList<VitalGuidanceModel> guidanceList) {
        this.guidanceList = guidanceList;
    }
}
