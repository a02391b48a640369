/*
 * Carries the data for one medication entry as flat fields, nearly all strings, plus a list of
 * missed reasons, a refill-info object and a list of taken-history records. The Gson
 * SerializedName annotation ties the object to JSON, where each field name is its key except for
 * the boolean read from "new". Apart from accessors, the only derived value is the dose count,
 * which is the length of the taken-history list. toString prints only a subset of the fields.
 */
package com.prinevio.ichframework.medication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CabinetDetailModel {
    private  String pharmaInfo;
    private String scheduleInfo;
    private String form;
    /**
     * Counts such as this one are held as strings, so callers must parse them before doing
     * arithmetic, and a missing key leaves them null rather than zero.
     */
    private String missedCount;
    private String foodInstructionSummary;
    private String medicationInfo;
    private String takenCount;
    private String id;
    private String unreportedCount;
    /**
     * Null when the JSON has no missedReason key, so it is not guaranteed to be an empty list.
     */
    private ArrayList<CabinetMissedReasonModel> missedReason;
    private CabinetRefillInfoModel refillInfo;
    private String name;
    /**
     * The taken, missed and unreported strings are kept separately from the matching count fields,
     * and this class never checks whether the two agree.
     */
    private String taken;
    private String color2;
    private String missed;
    private String color1;
    private String unreported;
    private String specialInstructions;
    private String formKey;
    /**
     * "new" is a Java keyword and cannot be a field name, so the annotation maps that JSON key
     * onto this field; when the key is absent the field keeps its default of false.
     */
    @SerializedName("new")
    private boolean flag;
    /**
     * The explicit null is the same as the default for a reference field; a routeKey key in the
     * JSON replaces it.
     */
    private String routeKey = null;
    /**
     * Source of getDoseCount; each entry counts as one dose.
     */
    private ArrayList<PillboxTakenHistoryModel> takenHistory;
    private String dispensableId;
    /**
     * Both dates are kept as raw strings, and this class neither parses them nor checks their
     * format.
     */
    private String startDate,endDate;

    /**
     * Reads the value that came from the JSON "new" key.
     */
    public boolean isFlag() { return flag; }

    public void setFlag(boolean flag) { this.flag = flag; }

    public CabinetRefillInfoModel getRefillInfo() { return refillInfo; }

    public void setRefillInfo(CabinetRefillInfoModel refillInfo) {
        this.refillInfo = refillInfo; }

    public String getDispensableId() {
        return dispensableId;
    }

    public void setDispensableId(String dispensableId) {
        this.dispensableId = dispensableId;
    }

    /**
     * Omits specialInstructions, formKey, routeKey, takenHistory, the "new" flag and both dates;
     * the nested missedReason list and refillInfo print through their own toString.
     */
    @Override
    public String toString() {
        return "CabinetDetailModel{" +
                "pharmaInfo='" + pharmaInfo + '\'' +
                ", scheduleInfo='" + scheduleInfo + '\'' +
                ", form='" + form + '\'' +
                ", missedCount='" + missedCount + '\'' +
                ", foodInstructionSummary='" + foodInstructionSummary + '\'' +
                ", medicationInfo='" + medicationInfo + '\'' +
                ", takenCount='" + takenCount + '\'' +
                ", id='" + id + '\'' +
                ", unreportedCount='" + unreportedCount + '\'' +
                ", missedReason=" + missedReason +
                ", refillInfo=" + refillInfo +
                ", name='" + name + '\'' +
                ", taken='" + taken + '\'' +
                ", color2='" + color2 + '\'' +
                ", missed='" + missed + '\'' +
                ", color1='" + color1 + '\'' +
                ", unreported='" + unreported + '\'' +
                ", dispensableId='" + dispensableId + '\'' +
                '}';
    }

    public String getPharmaInfo ()
    {
        return pharmaInfo;
    }

    public void setPharmaInfo (String pharmaInfo)
    {
        this.pharmaInfo = pharmaInfo;
    }

    public String getScheduleInfo ()
    {
        return scheduleInfo;
    }

    public void setScheduleInfo (String scheduleInfo)
    {
        this.scheduleInfo = scheduleInfo;
    }

    public String getForm ()
    {
        return form;
    }

    public void setForm (String form)
    {
        this.form = form;
    }

    public String getMissedCount ()
    {
        return missedCount;
    }

    public void setMissedCount (String missedCount)
    {
        this.missedCount = missedCount;
    }

    public String getFoodInstructionSummary ()
    {
        return foodInstructionSummary;
    }

    public void setFoodInstructionSummary (String foodInstructionSummary)
    {
        this.foodInstructionSummary = foodInstructionSummary;
    }

    public String getMedicationInfo ()
    {
        return medicationInfo;
    }

    public void setMedicationInfo (String medicationInfo)
    {
        this.medicationInfo = medicationInfo;
    }

    public String getTakenCount ()
    {
        return takenCount;
    }

    public void setTakenCount (String takenCount)
    {
        this.takenCount = takenCount;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getUnreportedCount ()
    {
        return unreportedCount;
    }

    public void setUnreportedCount (String unreportedCount)
    {
        this.unreportedCount = unreportedCount;
    }

    public ArrayList<CabinetMissedReasonModel> getMissedReason() {
        return missedReason;
    }

    public void setMissedReason(ArrayList<CabinetMissedReasonModel> missedReason) {
        this.missedReason = missedReason;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getTaken ()
    {
        return taken;
    }

    public void setTaken (String taken)
    {
        this.taken = taken;
    }

    public String getColor2 ()
    {
        return color2;
    }

    public void setColor2 (String color2)
    {
        this.color2 = color2;
    }

    public String getMissed ()
    {
        return missed;
    }

    public void setMissed (String missed)
    {
        this.missed = missed;
    }

    public String getColor1 ()
    {
        return color1;
    }

    public void setColor1 (String color1)
    {
        this.color1 = color1;
    }

    public String getUnreported ()
    {
        return unreported;
    }

    public void setUnreported (String unreported)
    {
        this.unreported = unreported;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    /**
     * The accessor name differs from the field: getRoute and setRoute read and write routeKey, and
     * this class has no separate route field.
     */
    public String getRoute() {
        return routeKey;
    }

    public void setRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it also changes this model
     * and the result of getDoseCount.
     */
    public ArrayList<PillboxTakenHistoryModel> getTakenHistory() {
        return takenHistory;
    }

    public void setTakenHistory(ArrayList<PillboxTakenHistoryModel> takenHistory) {
        this.takenHistory = takenHistory;
    }

    /**
     * Never returns a negative value and treats null the same as empty: three history entries give
     * 3, while a null list or an empty list both give 0.
     */
    public int getDoseCount(){
        return (takenHistory!=null)?takenHistory.size():0;
    }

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
}
