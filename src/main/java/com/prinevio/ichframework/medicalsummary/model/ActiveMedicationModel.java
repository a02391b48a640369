/*
 * Shared base for active medication entries, carrying identifying text, start and end dates as
 * strings, and several counters. Nothing here links the counters: unreportedCount and unreported,
 * missedCount and missed, and takenCount and taken are separate fields that each keep their own
 * value. Every int field starts at 0 and every reference field at null until set.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class ActiveMedicationModel {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }

    /**
     * The parameter is named startOn, but the value is stored in scheduleInfo.
     * ActivePendingMedication keeps its own separate startOn field.
     */
    public void setScheduleInfo(String startOn) {
        this.scheduleInfo = startOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedicationInfo() {
        return medicationInfo;
    }

    public void setMedicationInfo(String medicationInfo) {
        this.medicationInfo = medicationInfo;
    }

    /**
     * Independent of getUnreported: setting one leaves the other unchanged.
     */
    public int getUnreportedCount() {
        return unreportedCount;
    }

    public void setUnreportedCount(int unreportedCount) {
        this.unreportedCount = unreportedCount;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public void setMissedCount(int missedCount) {
        this.missedCount = missedCount;
    }

    public int getTaken() {
        return taken;
    }

    public void setTaken(int taken) {
        this.taken = taken;
    }

    public int getMissed() {
        return missed;
    }

    public void setMissed(int missed) {
        this.missed = missed;
    }

    public int getTakenCount() {
        return takenCount;
    }

    public void setTakenCount(int takenCount) {
        this.takenCount = takenCount;
    }

    public int getUnreported() {
        return unreported;
    }

    public void setUnreported(int unreported) {
        this.unreported = unreported;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getDispensableId() {
        return dispensableId;
    }

    public void setDispensableId(String dispensableId) {
        this.dispensableId = dispensableId;
    }

    /**
     * Dates are kept as plain strings with no parsing or format check here, so any ordering or
     * comparison must happen in calling code.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Fields are declared after the accessors; their position has no effect on behaviour.
     */
    private String id;
    private String scheduleInfo;
    private String name;
    private String medicationInfo;
  private String startDate;
  private String endDate;
  private String dispensableId;
  private String specialInstructions;
    private int unreportedCount;
    private  int missedCount;
    private  int taken;
    private  int missed;
    private int takenCount;
    private  int unreported;
}
