/*
 * Holds per-module badge counts read from JSON and turns each into the short label shown on that
 * module's badge. Gson fills the int fields through the @SerializedName keys. Each String getter
 * passes its count through badgString, so callers get either null (no badge) or a display label.
 * Two getters also return the raw count for the messages and video lobby badges, for callers that
 * need the number itself.
 */
package com.prinevio.ichframework.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Badge implements Serializable
{
    /**
     * Each JSON key maps to one int field; a key with no matching field here is ignored on read.
     */
    @SerializedName("dashboard")
    private int dashboardBadge;
    /**
     * Every String getter follows this pattern and gives null for a zero count, so callers can
     * test for null to decide whether to draw a badge.
     */
    public String getDashboardBadge() { return badgString(dashboardBadge); }

    @SerializedName("healthtracker")
    private int healthtrackerdBadge;
    public String getHealthtrackerdBadge() { return badgString(healthtrackerdBadge); }

    @SerializedName("vitals")
    private int vitalsBadge;
    public String getVitalsBadge() { return badgString(vitalsBadge); }

    @SerializedName("medications")
    private int medicationsBadge;
    public String getMedicationsBadge() { return badgString(medicationsBadge); }

    @SerializedName("medicalsummary")
    private int medicalsummarydBadge;
    public String getMedicalsummarydBadge() { return badgString(medicalsummarydBadge); }

    @SerializedName("nutrition")
    private int nutritionBadge;
    public String getNutritionBadge() { return badgString(nutritionBadge); }

    @SerializedName("resources")
    private int resourcesBadge;
    public String getResourcesBadge() { return badgString(resourcesBadge); }

    @SerializedName("messages")
    private int messagesBadge;
    public String getMessagesBadge() { return badgString(messagesBadge); }
    /**
     * Raw count with no 99+ cap, for callers that compare or add counts; the String getter would
     * turn 150 into "99+".
     */
    public int getMessagesBadgeInt() {
        return messagesBadge;
    }
    /**
     * Reads the same videoLobby field as getVideoLobbyBadge but returns it unconverted.
     */
    public int getVideoLobbyBadgeInt() {
        return videoLobby;
    }

    @SerializedName("community")
    private int communityBadge;
    public String getCommunityBadge() { return badgString(communityBadge); }

    @SerializedName("calendar")
    private int calendarBadge;
    public String getCalendarBadge() { return badgString(calendarBadge); }

    @SerializedName("scrapbook")
    private int scrapbookBadge;
    public String getScrapbookBadge() { return badgString(scrapbookBadge); }

    @SerializedName("livehelp")
    private int livehelpBadge;
    public String getLivehelpBadge() { return badgString(livehelpBadge); }

    @SerializedName("profile")
    private int profileBadge;
    public String getProfileBadge() { return badgString(profileBadge); }

    @SerializedName("settings")
    private int settingsBadge;
    public String getSettingsBadge() { return badgString(settingsBadge); }

    @SerializedName("doctordashboard")
    private int doctordashboardBadge;
    public String getDoctordashboardBadge() { return badgString(doctordashboardBadge); }

    @SerializedName("alerts")
    private int alertsBadge;
    public String getAlertsBadge() { return badgString(alertsBadge); }

    @SerializedName("patientrecords")
    private int patientrecordsBadge;
    public String getPatientrecordsBadge() { return badgString(patientrecordsBadge); }

    @SerializedName("doctorprofile")
    private int doctorprofileBadge;
    public String getDoctorprofileBadge() { return badgString(doctorprofileBadge); }

    @SerializedName("doctorsettings")
    private int doctorsettingsBadge;
    public String getDoctorsettingsBadge() { return badgString(doctorsettingsBadge); }

    /**
     * Unlike the other keys, this one is camelCase and must match the JSON exactly, including
     * case.
     */
    @SerializedName("videoLobby")
    private int videoLobby;
    public String getVideoLobbyBadge() { return badgString(videoLobby); }


    {
        // Sets every count to zero when an instance is built through the no-argument constructor,
        // so a key missing from the JSON reads as zero and its getter returns null.
        dashboardBadge      = 0;
        healthtrackerdBadge = 0;
        vitalsBadge         = 0;
        medicationsBadge    = 0;
        medicalsummarydBadge = 0;
        nutritionBadge      = 0;
        resourcesBadge      = 0;
        messagesBadge       = 0;
        communityBadge      = 0;
        calendarBadge       = 0;
        scrapbookBadge      = 0;
        livehelpBadge       = 0;
        profileBadge        = 0;
        settingsBadge       = 0;
        doctordashboardBadge= 0;
        alertsBadge         = 0;
        patientrecordsBadge = 0;
        doctorprofileBadge  = 0;
        doctorsettingsBadge = 0;
        videoLobby          = 0;
    }

    // Returns null for no badge, otherwise the count capped at "99+".
    private String badgString (int count) {

        // The builder only ever receives one append, either the fixed cap text or the decimal
        // count.
        StringBuilder badgeString = new StringBuilder();

        // Only exactly zero means no badge; a negative count such as -2 is not filtered and comes
        // back as "-2".
        if (count == 0) {
            return null;
        }

        // The bound is strict, so 99 gives "99", while 100 or 150 both give "99+".
        if (count > 99) {
            badgeString.append("99+");
        } else {
            badgeString.append(count);
        }

        return badgeString.toString();
    }
}
