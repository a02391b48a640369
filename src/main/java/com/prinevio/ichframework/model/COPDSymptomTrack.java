/*
 * Records one COPD symptom check-in: yes answers about energy, activity limits, shortness of
 * breath, chest tightness, mucus and cough; follow-up flags; free-text details on mucus colour and
 * amount and on cough frequency; and an id and a date. Plain accessors store each value
 * independently, so no rule ties a detail to its yes answer.
 */
package com.prinevio.ichframework.model;

public class COPDSymptomTrack {
    /**
     * Has no initializer, so it is null until setId runs, unlike the date, which starts empty.
     */
    private String id;
    /**
     * Answers use boxed Boolean, so each starts as null and an unanswered question can be told
     * apart from an explicit false. Unboxing a null answer into a boolean throws
     * NullPointerException.
     */
    private Boolean energyLevelYes;
    private Boolean limitedActivitiesYes;
    /**
     * These comparison flags are kept apart from energyLevelYes and limitedActivitiesYes, and
     * nothing here forces them to agree with those answers.
     */
    private Boolean energyLevelLessThanNormal;
    private Boolean limitedActivitiesMoreThanNormal;
    private Boolean shortnessOfBreathYes;
    private Boolean chestTightnessYes;
    private Boolean mucusYes;
    /**
     * Detail strings and the date default to an empty string rather than null, so they can be read
     * without a null check unless a caller sets null.
     */
    private String mucusWhatColor = "";
    private String mucusHowMuch = "";
    private Boolean coughYes;
    private String coughHowOften = "";
    private String date = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getEnergyLevelYes() {
        return energyLevelYes;
    }

    public void setEnergyLevelYes(Boolean energyLevelYes) {
        this.energyLevelYes = energyLevelYes;
    }

    public Boolean getLimitedActivitiesYes() {
        return limitedActivitiesYes;
    }

    public void setLimitedActivitiesYes(Boolean limitedActivitiesYes) {
        this.limitedActivitiesYes = limitedActivitiesYes;
    }

    public Boolean getEnergyLevelLessThanNormal() {
        return energyLevelLessThanNormal;
    }

    public void setEnergyLevelLessThanNormal(Boolean energyLevelLessThanNormal) {
        this.energyLevelLessThanNormal = energyLevelLessThanNormal;
    }

    public Boolean getLimitedActivitiesMoreThanNormal() {
        return limitedActivitiesMoreThanNormal;
    }

    public void setLimitedActivitiesMoreThanNormal(Boolean limitedActivitiesMoreThanNormal) {
        this.limitedActivitiesMoreThanNormal = limitedActivitiesMoreThanNormal;
    }

    public Boolean getShortnessOfBreathYes() {
        return shortnessOfBreathYes;
    }

    public void setShortnessOfBreathYes(Boolean shortnessOfBreathYes) {
        this.shortnessOfBreathYes = shortnessOfBreathYes;
    }

    public Boolean getChestTightnessYes() {
        return chestTightnessYes;
    }

    public void setChestTightnessYes(Boolean chestTightnessYes) {
        this.chestTightnessYes = chestTightnessYes;
    }

    public Boolean getMucusYes() {
        return mucusYes;
    }

    public void setMucusYes(Boolean mucusYes) {
        this.mucusYes = mucusYes;
    }

    public String getMucusWhatColor() {
        return mucusWhatColor;
    }

    public void setMucusWhatColor(String mucusWhatColor) {
        this.mucusWhatColor = mucusWhatColor;
    }

    public String getMucusHowMuch() {
        return mucusHowMuch;
    }

    public void setMucusHowMuch(String mucusHowMuch) {
        this.mucusHowMuch = mucusHowMuch;
    }

    public Boolean getCoughYes() {
        return coughYes;
    }

    public void setCoughYes(Boolean coughYes) {
        this.coughYes = coughYes;
    }

    public String getCoughHowOften() {
        return coughHowOften;
    }

    public void setCoughHowOften(String coughHowOften) {
        this.coughHowOften = coughHowOften;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
