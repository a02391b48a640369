/*
 * Serializable hospitalization summary with a readmission risk, the most recent hospitalization
 * and a discharge date.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

public class Hospitalization implements Serializable {

  /**
   * The risk and the discharge date are kept as unparsed strings, so any ranking or date
   * comparison happens in calling code.
   */
  private String readmitRisk;
  private RecentHospitalization recentHospitalization;
  private String dischargeDate;

  public String getReadmitRisk() {
    return readmitRisk;
  }

  public void setReadmitRisk(String readmitRisk) {
    this.readmitRisk = readmitRisk;
  }

  public RecentHospitalization getRecentHospitalization() {
    return recentHospitalization;
  }

  public void setRecentHospitalization(RecentHospitalization recentHospitalization) {
    this.recentHospitalization = recentHospitalization;
  }

  public String getDischargeDate() {
    return dischargeDate;
  }

  public void setDischargeDate(String dischargeDate) {
    this.dischargeDate = dischargeDate;
  }
}
