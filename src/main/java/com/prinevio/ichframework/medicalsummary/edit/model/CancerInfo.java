package com.prinevio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Cancer details of a primary disease: type, sub-classification, stage, date diagnosed and metastasis.
 */
public class CancerInfo implements Serializable {
    private String type;
    private String subClassification;
    private String stage;
    private String dateDiagnosed;
    private Map<String, String> metastasis;
    private String metastasisOther;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubClassification() {
        return subClassification;
    }

    public void setSubClassification(String subClassification) {
        this.subClassification = subClassification;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getDateDiagnosed() {
        return dateDiagnosed;
    }

    public void setDateDiagnosed(String dateDiagnosed) {
        this.dateDiagnosed = dateDiagnosed;
    }

    public Map<String, String> getMetastasis() {
        return metastasis;
    }

    public void setMetastasis(Map<String, String> metastasis) {
        this.metastasis = metastasis;
    }

    public String getMetastasisOther() {
        return metastasisOther;
    }
}
