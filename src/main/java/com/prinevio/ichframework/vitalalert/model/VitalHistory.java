package com.prinevio.ichframework.vitalalert.model;

import com.prinevio.vitals.model.VitalGuidanceModel;
import java.util.ArrayList;
import java.util.Date;

/**
 * One reading of a vital's history, with its guidance; value and unit are the ones shown.
 */
public class VitalHistory {
    private String id;
    private String status;
    private String date;
    private Date serverDate;
    private String value;
    private String unit;
    private VitalGuidanceModel guidance;
    private ArrayList<VitalGuidanceModel> guidanceList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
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

    public VitalGuidanceModel getGuidance() {
        return guidance;
    }

    public void setGuidance(VitalGuidanceModel guidance) {
        this.guidance = guidance;
    }

    public ArrayList<VitalGuidanceModel> getGuidanceList() {
        return guidanceList;
    }

    public void setGuidanceList(ArrayList<VitalGuidanceModel> guidanceList) {
        this.guidanceList = guidanceList;
    }
}
