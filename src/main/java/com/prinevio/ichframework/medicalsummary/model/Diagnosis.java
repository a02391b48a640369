/*
 * Serializable diagnosis record combining free-text diagnosis and concerns, a string map of
 * chronic conditions, a primary disease, EMR problem and surgical procedure lists, and cancer
 * details. All fields are plain references that the accessors set and return with no copying, so a
 * caller that mutates a returned list or map changes this record.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Serializing an instance works only if the map, the lists and every referenced object they hold
 * are serializable as well.
 */
public class Diagnosis implements Serializable {

    private String diagnosis;
    /**
     * Both keys and values are strings, no key set is fixed here, and the map is null until set.
     */
    private Map<String, String> chronicConditions;
    private PrimaryDiseaseModel primaryDisease;
    private String otherConcerns;
    private ArrayList<EMRProblem> emrProblemList;
    private ArrayList<SurgicalProcedure> surgicalProcedures;

  public CancerInfo getCancerInfo() {
    return cancerInfo;
  }

  public void setCancerInfo(CancerInfo cancerInfo) {
    this.cancerInfo = cancerInfo;
  }

  /**
   * Declared among the accessors, but an ordinary field, null until set.
   */
  private CancerInfo cancerInfo;

  public ArrayList<SurgicalProcedure> getSurgicalProcedures() {
    return surgicalProcedures;
  }

  public void setSurgicalProcedures(ArrayList<SurgicalProcedure> surgicalProcedures) {
    this.surgicalProcedures = surgicalProcedures;
  }

  public ArrayList<EMRProblem> getEmrProblemList() {
        return emrProblemList;
    }

    public void setEmrProblemList(ArrayList<EMRProblem> emrProblemList) {
        this.emrProblemList = emrProblemList;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public Map<String, String> getChronicConditions() {
        return chronicConditions;
    }

    public void setChronicConditions(Map<String, String> chronicConditions) {
        this.chronicConditions = chronicConditions;
    }

    public PrimaryDiseaseModel getPrimaryDisease() {
        return primaryDisease;
    }

    public void setPrimaryDisease(PrimaryDiseaseModel primaryDisease) {
        this.primaryDisease = primaryDisease;
    }

    public String getOtherConcerns() {
        return otherConcerns;
    }

    public void setOtherConcerns(String otherConcerns) {
        this.otherConcerns = otherConcerns;
    }
}
