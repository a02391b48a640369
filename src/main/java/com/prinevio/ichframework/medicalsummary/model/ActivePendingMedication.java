/*
 * A pending medication entry that adds a start-on string, preset to a fixed value until setStartOn
 * replaces it.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class ActivePendingMedication extends ActiveMedicationModel {

  private String startOn = "jul 25, 2018";

  public String getStartOn() {
    return startOn;
  }

  public void setStartOn(String startOn) {
    this.startOn = startOn;
  }


}
