/*
 * Records one symptom check-in as a flat set of answers grouped by field prefix: feelWell, dizz,
 * palp, cough, wtGain, sob, swelling and chestPain, plus an id and a date. Each group pairs a yes
 * answer with follow-up details stored as Boolean flags, int levels or free-text strings.
 * Accessors read and write fields directly. Nothing checks that details match their group's yes
 * answer or that levels fall in any range.
 */
package com.prinevio.ichframework.model;

public class ChfSymptomTracker {
    /**
     * Has no initializer, so it is null until setId runs.
     */
    private String id;
    /**
     * Boxed Boolean answers start as null, so an unanswered question differs from an explicit
     * false. Unboxing a null answer into a boolean throws NullPointerException.
     */
    private Boolean feelWellYes;
    /**
     * int levels are primitives that default to 0, so an unset level cannot be told apart from a
     * recorded 0.
     */
    private int feelWellMoodLevel;
    private Boolean feelWellWorseningFatigue;
    private Boolean feelWellPoorAppetite;
    private int feelWellSleepLevel;
    /**
     * Free-text details default to an empty string rather than null.
     */
    private String feelWellFatigueLevel = "";
    private String feelWellWrostAppetite = "";
    private Boolean dizzLightHeaded;
    private Boolean dizzPassOut;
    /**
     * The yes answer for this group is stored independently of dizzLightHeaded and dizzPassOut, so
     * setting it to false leaves those details as they were.
     */
    private Boolean dizzYes;
    private String palpHowManyTimes = "";
    private String palpHowLong = "";
    private Boolean palpPassingOut;
    private Boolean palpYes;
    /**
     * coughWorsenWhenLying, coughAnythingElse and coughPinkOrFrothy are separate flags, and
     * nothing here clears them when coughYes is false or null.
     */
    private Boolean coughWorsenWhenLying;
    private Boolean coughAnythingElse;
    private Boolean coughPinkOrFrothy;
    private Boolean coughYes;
    /**
     * The gain amount is kept as text, so no unit or numeric format is enforced here.
     */
    private String wtGainHowMuch = "";
    private Boolean wtGainYes;
    private Boolean sobLieFlat;
    private String sobWhen = "";
    /**
     * sobBreathLevel, swellingLevel and chestPainPainLevel accept any int, including negatives,
     * because no range is checked in this class.
     */
    private int sobBreathLevel;
    private Boolean sobYes;
    private int swellingLevel;
    private Boolean swellingYes;
    /**
     * chestPasinYes below is the yes answer for this group, and the three chestPain details stay
     * independent of it.
     */
    private Boolean chestPainLasted15Minutes;
    private Boolean chestPainpainBefore;
    private int chestPainPainLevel;
    private Boolean chestPasinYes;
    /**
     * Stored as a string, so its format is whatever the caller supplies; it starts empty.
     */
    private String date = "";

    /**
     * Returns the boxed value, which is null if the answer was never set.
     */
    public Boolean getFeelWellYes() {
        return feelWellYes;
    }

    /**
     * Passing null returns the answer to its unanswered state.
     */
    public void setFeelWellYes(Boolean feelWellYes) {
        this.feelWellYes = feelWellYes;
    }

    /**
     * Returns 0 when no mood level was ever set.
     */
    public int getFeelWellMoodLevel() {
        return feelWellMoodLevel;
    }

    public void setFeelWellMoodLevel(int feelWellMoodLevel) {
        this.feelWellMoodLevel = feelWellMoodLevel;
    }

    public Boolean getFeelWellWorseningFatigue() {
        return feelWellWorseningFatigue;
    }

    public void setFeelWellWorseningFatigue(Boolean feelWellWorseningFatigue) {
        this.feelWellWorseningFatigue = feelWellWorseningFatigue;
    }

    public Boolean getFeelWellPoorAppetite() {
        return feelWellPoorAppetite;
    }

    public void setFeelWellPoorAppetite(Boolean feelWellPoorAppetite) {
        this.feelWellPoorAppetite = feelWellPoorAppetite;
    }

    public int getFeelWellSleepLevel() {
        return feelWellSleepLevel;
    }

    public void setFeelWellSleepLevel(int feelWellSleepLevel) {
        this.feelWellSleepLevel = feelWellSleepLevel;
    }

    public String getFeelWellFatigueLevel() {
        return feelWellFatigueLevel;
    }

    public void setFeelWellFatigueLevel(String feelWellFatigueLevel) {
        this.feelWellFatigueLevel = feelWellFatigueLevel;
    }

    public String getFeelWellWrostAppetite() {
        return feelWellWrostAppetite;
    }

    public void setFeelWellWrostAppetite(String feelWellWrostAppetite) {
        this.feelWellWrostAppetite = feelWellWrostAppetite;
    }

    public Boolean getDizzLightHeaded() {
        return dizzLightHeaded;
    }

    public void setDizzLightHeaded(Boolean dizzLightHeaded) {
        this.dizzLightHeaded = dizzLightHeaded;
    }

    public Boolean getDizzPassOut() {
        return dizzPassOut;
    }

    public void setDizzPassOut(Boolean dizzPassOut) {
        this.dizzPassOut = dizzPassOut;
    }

    public Boolean getDizzYes() {
        return dizzYes;
    }

    public void setDizzYes(Boolean dizzYes) {
        this.dizzYes = dizzYes;
    }

    public String getPalpHowManyTimes() {
        return palpHowManyTimes;
    }

    public void setPalpHowManyTimes(String palpHowManyTimes) {
        this.palpHowManyTimes = palpHowManyTimes;
    }

    public String getPalpHowLong() {
        return palpHowLong;
    }

    public void setPalpHowLong(String palpHowLong) {
        this.palpHowLong = palpHowLong;
    }

    public Boolean getPalpPassingOut() {
        return palpPassingOut;
    }

    public void setPalpPassingOut(Boolean palpPassingOut) {
        this.palpPassingOut = palpPassingOut;
    }

    public Boolean getPalpYes() {
        return palpYes;
    }

    public void setPalpYes(Boolean palpYes) {
        this.palpYes = palpYes;
    }

    public Boolean getCoughWorsenWhenLying() {
        return coughWorsenWhenLying;
    }

    public void setCoughWorsenWhenLying(Boolean coughWorsenWhenLying) {
        this.coughWorsenWhenLying = coughWorsenWhenLying;
    }

    public Boolean getCoughAnythingElse() {
        return coughAnythingElse;
    }

    public void setCoughAnythingElse(Boolean coughAnythingElse) {
        this.coughAnythingElse = coughAnythingElse;
    }

    public Boolean getCoughPinkOrFrothy() {
        return coughPinkOrFrothy;
    }

    public void setCoughPinkOrFrothy(Boolean coughPinkOrFrothy) {
        this.coughPinkOrFrothy = coughPinkOrFrothy;
    }

    public Boolean getCoughYes() {
        return coughYes;
    }

    public void setCoughYes(Boolean coughYes) {
        this.coughYes = coughYes;
    }

    public String getWtGainHowMuch() {
        return wtGainHowMuch;
    }

    public void setWtGainHowMuch(String wtGainHowMuch) {
        this.wtGainHowMuch = wtGainHowMuch;
    }

    public Boolean getWtGainYes() {
        return wtGainYes;
    }

    public void setWtGainYes(Boolean wtGainYes) {
        this.wtGainYes = wtGainYes;
    }

    public Boolean getSobLieFlat() {
        return sobLieFlat;
    }

    public void setSobLieFlat(Boolean sobLieFlat) {
        this.sobLieFlat = sobLieFlat;
    }

    public String getSobWhen() {
        return sobWhen;
    }

    public void setSobWhen(String sobWhen) {
        this.sobWhen = sobWhen;
    }

    /**
     * Returns 0 when no level was set, the same value a recorded 0 gives.
     */
    public int getSobBreathLevel() {
        return sobBreathLevel;
    }

    public void setSobBreathLevel(int sobBreathLevel) {
        this.sobBreathLevel = sobBreathLevel;
    }

    public Boolean getSobYes() {
        return sobYes;
    }

    public void setSobYes(Boolean sobYes) {
        this.sobYes = sobYes;
    }

    public int getSwellingLevel() {
        return swellingLevel;
    }

    public void setSwellingLevel(int swellingLevel) {
        this.swellingLevel = swellingLevel;
    }

    public Boolean getSwellingYes() {
        return swellingYes;
    }

    public void setSwellingYes(Boolean swellingYes) {
        this.swellingYes = swellingYes;
    }

    /**
     * Returns null until an answer is set, so callers that test it directly in a condition must
     * null-check first.
     */
    public Boolean getChestPainLasted15Minutes() {
        return chestPainLasted15Minutes;
    }

    public void setChestPainLasted15Minutes(Boolean chestPainLasted15Minutes) {
        this.chestPainLasted15Minutes = chestPainLasted15Minutes;
    }

    public Boolean getChestPainpainBefore() {
        return chestPainpainBefore;
    }

    public void setChestPainpainBefore(Boolean chestPainpainBefore) {
        this.chestPainpainBefore = chestPainpainBefore;
    }

    public int getChestPainPainLevel() {
        return chestPainPainLevel;
    }

    public void setChestPainPainLevel(int chestPainPainLevel) {
        this.chestPainPainLevel = chestPainPainLevel;
    }

    /**
     * The accessor names follow the field name chestPasinYes as it stands, so a rename must change
     * both the field and these two methods.
     */
    public Boolean getChestPasinYes() {
        return chestPasinYes;
    }

    public void setChestPasinYes(Boolean chestPasinYes) {
        this.chestPasinYes = chestPasinYes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns null before setId runs, whereas getDate returns an empty string in that state.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
