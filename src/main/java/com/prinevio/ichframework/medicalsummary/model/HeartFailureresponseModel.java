/*
 * Serializable response holding one HeartFailureValueModel for each of the same five medication
 * groups as HeartFailureMedsLookup. Each field is null until its setter is called, and the getters
 * return the stored object unchanged.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * Serialization succeeds only if the HeartFailureValueModel values held here are serializable too.
 */
public class HeartFailureresponseModel implements Serializable {
  private HeartFailureValueModel acei;
  private HeartFailureValueModel aldosterone;
  private HeartFailureValueModel antiplatelets;
  private HeartFailureValueModel statins;
  /**
   * betaBlockers is declared last although its accessors come first; the order has no effect on
   * behaviour.
   */
  private HeartFailureValueModel betaBlockers;

  public HeartFailureValueModel getBetaBlockers() {
    return betaBlockers;
  }

  public void setBetaBlockers(HeartFailureValueModel betaBlockers) {
    this.betaBlockers = betaBlockers;
  }

  public HeartFailureValueModel getAcei() {
    return acei;
  }

  public void setAcei(HeartFailureValueModel acei) {
    this.acei = acei;
  }

  public HeartFailureValueModel getAldosterone() {
    return aldosterone;
  }

  public void setAldosterone(HeartFailureValueModel aldosterone) {
    this.aldosterone = aldosterone;
  }

  public HeartFailureValueModel getAntiplatelets() {
    return antiplatelets;
  }

  public void setAntiplatelets(HeartFailureValueModel antiplatelets) {
    this.antiplatelets = antiplatelets;
  }

  public HeartFailureValueModel getStatins() {
    return statins;
  }

  public void setStatins(HeartFailureValueModel statins) {
    this.statins = statins;
  }
}
