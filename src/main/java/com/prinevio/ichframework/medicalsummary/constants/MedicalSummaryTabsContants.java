/*
 * Defines the string keys for the medical summary tabs as public static final constants. Each
 * value is a single lowercase word with no spaces or separators, so any code that matches a tab by
 * key must use exactly this form.
 */
package com.prinevio.ichframework.medicalsummary.constants;

public class MedicalSummaryTabsContants {

    public final static String KEY_PATIENT_SUMMARY = "patientsummary";
    public final static String KEY_MESSAGE = "messages";
    public final static String KEY_MEDICATION = "medication";
    public final static String KEY_CARE_PLAN = "careplan";
    public final static String KEY_PROGERESS_GRAPH = "progressgraphs";
    public final static String KEY_NOTES = "notes";
    public final static String KEY_DOCUMENTS = "documents";
    public final static String KEY_SETTINGS= "settings";
    public final static String KEY_HEALTH_RECORD = "healthrecord";
    public final static String KEY_HEALTHTRACKER = "healthtracker";
    public final static String KEY_TIME_TRACKING = "timetracking";
    public final static String KEY_GUIDED_SESSION = "guidedsession";
    public final static String KEY_CALENDAR = "calendar";
    public final static String KEY_LABS = "labs";
    /**
     * These values are initialized from string literals, so they are compile-time constants and
     * can be used as case labels in a string switch.
     */
    public final static String KEY_CDR = "cdr";
    public final static String KEY_VOICEPRO = "voicepro";
    public final static String KEY_ALERTS = "alerts";

}
