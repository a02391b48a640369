/*
 * Lookup tables for five heart failure medication groups, each a string-to-string map held and
 * returned as the same reference with no copying. Unlike HeartFailureresponseModel, this class is
 * not Serializable.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.Map;

public class HeartFailureMedsLookup {
  /**
   * Field names keep their capitals. The setters for the last four assign without this because
   * their lowercase parameter names already differ from the fields.
   */
  private Map<String, String> ACEI;
  private Map<String, String> BetaBlockers;
  private Map<String, String> Aldosterone;
  private Map<String, String> Antiplatelets;
  private Map<String, String> Statins;

  public Map<String, String> getACEI() {
    return ACEI;
  }

  public void setACEI(Map<String, String> ACEI) {
    this.ACEI = ACEI;
  }

  public Map<String, String> getBetaBlockers() {
    return BetaBlockers;
  }

  public void setBetaBlockers(Map<String, String> betaBlockers) {
    BetaBlockers = betaBlockers;
  }

  public Map<String, String> getAldosterone() {
    return Aldosterone;
  }

  public void setAldosterone(Map<String, String> aldosterone) {
    Aldosterone = aldosterone;
  }

  public Map<String, String> getAntiplatelets() {
    return Antiplatelets;
  }

  public void setAntiplatelets(Map<String, String> antiplatelets) {
    Antiplatelets = antiplatelets;
  }

  public Map<String, String> getStatins() {
    return Statins;
  }

  public void setStatins(Map<String, String> statins) {
    Statins = statins;
  }
}
