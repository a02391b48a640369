package com.prinevio.ichframework.medication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One as-needed medication of the pillbox response ("asNeeded" list). Unlike a scheduled dose its
 * food text comes as an object whose "value" holds the text.
 */
public class PillboxDetailModelAsNeeded {
    private String id;
    private String medicationID;
    private String dispensableId;
    private String name;
    private String strength;
    private String form;
    private String formKey;
    private String route;
    private String routeKey;
    private String status;
    private String reason;
    private String popupText;
    private FoodText foodText;
    private String quantity1;
    private String quantity2;
    private String color1;
    private String color2;
    private String pharmaInfo;
    private String specialInstructions;
    private ArrayList<PillboxTakenHistoryModel> takenHistory;
    @SerializedName("new")
    private boolean isNew;
    private boolean active;

    /**
     * The food instruction wrapper; only its display value is read.
     */
    public static class FoodText {
        private String value;

        public String getValue() { return value; }
    }

    public String getId() { return id; }

    public String getMedicationID() { return medicationID; }

    public String getDispensableId() { return dispensableId; }

    public String getName() { return name; }

    public String getStrength() { return strength; }

    public String getForm() { return form; }

    public String getFormKey() { return formKey; }

    public String getRoute() { return route; }

    public String getRouteKey() { return routeKey; }

    public String getStatus() { return status; }

    public String getReason() { return reason; }

    public String getPopupText() { return popupText; }

    public FoodText getFoodText() { return foodText; }

    public String getQuantity1() { return quantity1; }

    public String getQuantity2() { return quantity2; }

    public String getColor1() { return color1; }

    public String getColor2() { return color2; }

    public String getPharmaInfo() { return pharmaInfo; }

    public String getSpecialInstructions() { return specialInstructions; }

    public ArrayList<PillboxTakenHistoryModel> getTakenHistory() { return takenHistory; }

    public boolean isNew() { return isNew; }

    public boolean isActive() { return active; }
}
