package com.prinevio.ichframework.medication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One scheduled dose in the pillbox, read by Gson from the "scheduled" list of the pillbox
 * response. As-needed entries are copied into this type by the pillbox screen.
 */
public class PillboxDetailModel {
    private String id;
    private String medicationID;
    private String dispensableId;
    private String name;
    private String strength;
    private String form;
    private String formKey;
    private String route;
    private String routeKey;
    private String time;
    private String status;
    private String reason;
    private String popupText;
    private String foodText;
    private String quantity1;
    private String quantity2;
    private String color1;
    private String color2;
    private String pharmaInfo;
    private String specialInstructions;
    private ArrayList<PillboxTakenHistoryModel> takenHistory;
    /**
     * The JSON key "new" is a Java keyword, so it is mapped onto this field.
     */
    @SerializedName("new")
    private boolean isNew;
    private boolean active;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getMedicationID() { return medicationID; }

    public void setMedicationID(String medicationID) { this.medicationID = medicationID; }

    public String getDispensableId() { return dispensableId; }

    public void setDispensableId(String dispensableId) { this.dispensableId = dispensableId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setStrength(String strength) { this.strength = strength; }

    public String getForm() { return form; }

    public void setForm(String form) { this.form = form; }

    public String getFormKey() { return formKey; }

    public void setFormKey(String formKey) { this.formKey = formKey; }

    public void setRoute(String route) { this.route = route; }

    public String getRouteKey() { return routeKey; }

    public void setRouteKey(String routeKey) { this.routeKey = routeKey; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public void setReason(String reason) { this.reason = reason; }

    public String getPopupText() { return popupText; }

    public void setPopupText(String popupText) { this.popupText = popupText; }

    public String getFoodText() { return foodText; }

    public void setFoodText(String foodText) { this.foodText = foodText; }

    public void setQuantity1(String quantity1) { this.quantity1 = quantity1; }

    public void setQuantity2(String quantity2) { this.quantity2 = quantity2; }

    public String getColor1() { return color1; }

    public void setColor1(String color1) { this.color1 = color1; }

    public String getColor2() { return color2; }

    public void setColor2(String color2) { this.color2 = color2; }

    public String getPharmaInfo() { return pharmaInfo; }

    public void setPharmaInfo(String pharmaInfo) { this.pharmaInfo = pharmaInfo; }

    public String getSpecialInstructions() { return specialInstructions; }

    public void setSpecialInstructions(String specialInstructions) { this.specialInstructions = specialInstructions; }

    public ArrayList<PillboxTakenHistoryModel> getTakenHistory() { return takenHistory; }

    public void setTakenHistory(ArrayList<PillboxTakenHistoryModel> takenHistory) { this.takenHistory = takenHistory; }

    public boolean isNew() { return isNew; }

    public void setNew(boolean isNew) { this.isNew = isNew; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
