/*
 * One family member's entry: who they are, a list of chronic condition names, and whether they are
 * alive.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;

public class FamillyHistory {
  private String familyMember;
  private ArrayList<String> chronicConditions;
  private boolean alive;

  public String getFamilyMember() {
    return familyMember;
  }

  public void setFamilyMember(String familyMember) {
    this.familyMember = familyMember;
  }

  public ArrayList<String> getChronicConditions() {
    return chronicConditions;
  }

  public void setChronicConditions(ArrayList<String> chronicConditions) {
    this.chronicConditions = chronicConditions;
  }

  /**
   * This boolean getter uses the get prefix, and alive defaults to false until set.
   */
  public boolean getAlive() {
    return alive;
  }

  public void setAlive(boolean alive) {
    this.alive = alive;
  }

  /**
   * Null fields print as "null", and the list prints through its own toString.
   */
  @Override
  public String toString() {
    return "ClassPojo [familyMember = " + familyMember + ", chronicConditions = " + chronicConditions+ ", alive = " + alive + "]";
  }
}
