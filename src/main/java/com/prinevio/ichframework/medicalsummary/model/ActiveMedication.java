/*
 * Groups active medications into scheduled, pending and as-needed lists. getPending and
 * getAsNeeded lazily fill a missing list with four blank entries, while getScheduled returns
 * whatever was set, possibly null. The count methods read the fields directly, so a count reads 0
 * before the matching getter first runs and 4 after.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;

public class ActiveMedication {

  private ArrayList<ActiveScheduledMedication> scheduled;
  private ArrayList<ActivePendingMedication> pending;
  private ArrayList<ActiveAsNeededMedication> asNeeded;

  public ArrayList<ActiveScheduledMedication> getScheduled() {
    return scheduled;
  }

  public void setScheduled(ArrayList<ActiveScheduledMedication> scheduled) {
    this.scheduled = scheduled;
  }

  /**
   * Calling this on a fresh instance creates the four placeholders as a side effect.
   */
  public ArrayList<ActivePendingMedication> getPending() {
    if (pending == null){
      initPending();
    }
    return pending;
  }

  /**
   * Replaces any existing pending list, so callers that set real data must do so after this runs.
   */
  private void initPending() {
    pending = new ArrayList<>();
    for (int i = 0; i<4; i++){
      ActivePendingMedication activePendingMedication = new ActivePendingMedication();
      pending.add(activePendingMedication);
    }
  }
  private void initAsNeeded() {
    asNeeded = new ArrayList<>();
    for (int i = 0; i<4; i++){
      ActiveAsNeededMedication activePendingMedication = new ActiveAsNeededMedication();
      asNeeded.add(activePendingMedication);
    }
  }

  /**
   * Unlike the other two init methods, this one is public and is not triggered by getScheduled.
   */
  public void initScheduled() {
    scheduled = new ArrayList<>();
    for (int i = 0; i<4; i++){
      ActiveScheduledMedication activePendingMedication = new ActiveScheduledMedication();
      scheduled.add(activePendingMedication);
    }
  }

  public void setPending(ArrayList<ActivePendingMedication> pending) {
    this.pending = pending;
  }

  public ArrayList<ActiveAsNeededMedication> getAsNeeded() {
    if (asNeeded == null){
      initAsNeeded();
    }
    return asNeeded;
  }

  public void setAsNeeded(ArrayList<ActiveAsNeededMedication> asNeeded) {
    this.asNeeded = asNeeded;
  }

  /**
   * Does not trigger lazy filling, so it reflects only what has been set or already initialised.
   */
  public int getPendingCount(){
    if (pending == null){
      return 0;
    }
    return pending.size();
  }

  public int getScheduledCount(){
    if (scheduled == null){
      return 0;
    }
    return scheduled.size();
  }

  public int getAsNeededCount(){
    if (asNeeded == null){
      return 0;
    }
    return asNeeded.size();
  }

  /**
   * Resets only pending to four blank entries and leaves scheduled and as-needed as they are.
   */
  public void init(){
    initPending();
  }
}
