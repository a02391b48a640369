/*
 * Reuses ActiveMedication's lists unchanged, so a new instance also fills four blank entries on
 * its first getPending or getAsNeeded call.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class InActiveModel extends ActiveMedication {
  public InActiveModel() {
  }
}
