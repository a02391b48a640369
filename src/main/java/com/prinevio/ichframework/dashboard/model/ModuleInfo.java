/*
 * Describes each dashboard module's help content, an info text and a video reference, as read from
 * one JSON object keyed by module name. Each top-level key maps to a Module instance holding two
 * strings. Getters hand back the Module as read, so a key that was absent or null in the JSON
 * comes back as null. Both classes implement Serializable, so a parsed instance can also be passed
 * on through Java serialization.
 */
package com.prinevio.ichframework.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes streams written with the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 4L;

    /**
     * Inner (non-static) class, so each Module keeps a reference to its enclosing ModuleInfo, and
     * serializing a Module alone also writes that enclosing object.
     */
    public class Module implements Serializable {
            /**
             * Separate version id from the outer class; the same rule applies if its fields
             * change.
             */
            private static final long serialVersionUID = 6L;

            /**
             * The JSON key is "text" but the value is exposed as info through getInfo.
             */
            @SerializedName("text")
            private String info;
            { info = null; }
            /**
             * Returns null when the module entry had no "text" value.
             */
            public String getInfo() {
                    return info;
            }

            /**
             * Holds the "video" value as an unparsed string.
             */
            @SerializedName("video")
            private String video;
            { video = null; }
            /**
             * Returns null when the module entry had no "video" value.
             */
            public String getVideo() {
                    return video;
            }
    }

    /**
     * Every module field is set to null explicitly; a null here after parsing means the JSON had
     * no entry for that module.
     */
    @SerializedName("dashboard")
    private Module dashboard;
    { dashboard = null; }

    @SerializedName("healthtracker")
    private Module healthTracker;
    { healthTracker = null; }

    @SerializedName("vitals")
    private ModuleInfo.Module vitals;
    { vitals = null; }

    @SerializedName("medications")
    private ModuleInfo.Module medications;
    { medications = null; }

    @SerializedName("medicalsummary")
    private ModuleInfo.Module medicalSummary;
    { medicalSummary = null; }

    @SerializedName("nutrition")
    private ModuleInfo.Module nutrition;
    { nutrition = null; }

    @SerializedName("resources")
    private ModuleInfo.Module resources;
    { resources = null; }

    @SerializedName("messages")
    private ModuleInfo.Module messages;
    { messages = null; }

    @SerializedName("community")
    private ModuleInfo.Module community;
    { community = null; }

    @SerializedName("calendar")
    private ModuleInfo.Module calendar;
    { calendar = null; }

    @SerializedName("scrapbook")
    private ModuleInfo.Module scrapbook;
    { scrapbook = null; }

    @SerializedName("livehelp")
    private ModuleInfo.Module liveHelp;
    { liveHelp = null; }

    @SerializedName("profile")
    private ModuleInfo.Module profile;
    { profile = null; }

    @SerializedName("settings")
    private ModuleInfo.Module settings;
    { settings = null; }

    @SerializedName("doctordashboard")
    private ModuleInfo.Module doctorDashboard;
    { doctorDashboard = null; }

    @SerializedName("alerts")
    private ModuleInfo.Module alerts;
    { alerts = null; }

    @SerializedName("patientrecords")
    private ModuleInfo.Module patientRecords;
    { patientRecords = null; }

    @SerializedName("doctorprofile")
    private ModuleInfo.Module doctorProfile;
    { doctorProfile = null; }

    @SerializedName("doctorsettings")
    private ModuleInfo.Module doctorSettings;
    { doctorSettings = null; }

    /**
     * "careplan" is read into this field like the other keys, and its getter follows the same null
     * rules.
     */
    @SerializedName("careplan")
    private ModuleInfo.Module carePlan;
    { carePlan = null; }

    /**
     * Each getter below returns the stored Module unchanged and may return null, so callers must
     * check before calling getInfo or getVideo on the result.
     */
    public ModuleInfo.Module getCarePlanModuleInfo() {
        return carePlan;
    }

    public ModuleInfo.Module getHealthTrackerModuleInfo() {
        return healthTracker;
    }

    public ModuleInfo.Module getVitalsModuleInfo() {
        return vitals;
    }

    public ModuleInfo.Module getMedicationsModuleInfo() {
        return medications;
    }

    public ModuleInfo.Module getMedicalSummaryModuleInfo() {
        return medicalSummary;
    }

    public ModuleInfo.Module getNutritionModuleInfo() {
        return nutrition;
    }

    public ModuleInfo.Module getResourcesModuleInfo() {
        return resources;
    }

    public ModuleInfo.Module getMessagesModuleInfo() {
        return messages;
    }

    public ModuleInfo.Module getCommunityModuleInfo() {
        return community;
    }

    public ModuleInfo.Module getCalendarModuleInfo() {
        return calendar;
    }

    public ModuleInfo.Module getScrapbookModuleInfo() {
        return scrapbook;
    }

    public ModuleInfo.Module getLiveHelpModuleInfo() {
        return liveHelp;
    }

    public ModuleInfo.Module getProfileModuleInfo() {
        return profile;
    }

    public ModuleInfo.Module getSettingsModuleInfo() {
        return settings;
    }

    public ModuleInfo.Module getDoctorDashboardModuleInfo() {
        return doctorDashboard;
    }

    public ModuleInfo.Module getAlertsModuleInfo() {
        return alerts;
    }

    /**
     * Maps the "patientrecords" key; the field name differs only in casing from the JSON key.
     */
    public ModuleInfo.Module getPatientRecordsModuleInfo() {
        return patientRecords;
    }

    public ModuleInfo.Module getDoctorProfileModuleInfo() {
        return doctorProfile;
    }

    public ModuleInfo.Module getDoctorSettingsModuleInfo() {
        return doctorSettings;
    }

}
