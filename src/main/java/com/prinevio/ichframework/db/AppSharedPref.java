/*
 * Stores app settings, user flags and small cached values in Android SharedPreferences, using
 * static getter and setter pairs that each open a named preferences file by Context, then read or
 * write a single key. Most values live in the "UserPref" file. The notification sound lives in
 * "SymptomPref", and a third file named by missedMedReasonsLookup holds missed-medication reasons
 * and two popup flags. A getter and its setter must use the same file and key, or the getter
 * silently falls back to its default. The badge object round-trips through Gson as JSON.
 * Tech-support availability is derived from the user's module map rather than read back from a
 * stored flag.
 */
package com.prinevio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.model.Modules;

import java.util.HashMap;

/**
 * Every member is static, so callers never create an instance; each call passes its own Context,
 * and the preferences file is looked up again on every call. Setters that use commit() write to
 * disk synchronously and ignore the boolean result. Setters that use apply() update the in-memory
 * copy at once and write to disk in the background, so a read right after either kind of setter
 * already sees the new value.
 */
public class AppSharedPref {

    /**
     * Name of the main preferences file. Almost every accessor opens this file, and the change
     * listener methods near the end register only against it.
     */
    static String sharedPrefName = "UserPref";
    /**
     * Name of a second preferences file. In the code shown, only the notification sound getter and
     * setter use it, so that value is not visible to a listener registered through
     * setSharedPrefChangeListener.
     */
    static String symptomPrefName = "SymptomPref";
    static String dashBoardViewKey = "DashBoardViewKey";
    /**
     * Public key strings are plain non-final statics, so any code that reassigns one changes the
     * key used by later reads and writes, and values already stored under the old string can no
     * longer be found.
     */
    public static String TAG_VIDEO_LOBBY = "video_lobby_tag";
    public static String CHAT_BOT_TAG = "chat_bot_tag";
    /**
     * The stored unit string is free-form. getUnitMeasurement falls back to "standard" when
     * nothing has been saved.
     */
    public static String unitMeasurementPreferences = "unitMeasurement";
    /**
     * Key for the weight unit string. getWeightUnit returns "lb" until setWeightUnit has stored
     * something else.
     */
    public static String weightUnitSharingPreferences = "weightunit";
    /**
     * The keys from here through healthTrackerGuidance back boolean agreement or disclaimer flags
     * in the main file. Each reads false until the matching setter stores true.
     */
    public static String disclaimerSharingPreferences = "disclaimerSharingPreferences";
    public static String disclaimerEducation = "disclaimerEducation";
    public static String educationAgreement = "educationagreement";
    public static String privacypolicy = "privacypolicy";
    public static String termsOfService = "termsofservice";
    public static String disclamierSymptomManagment = "disclamiersymptommanagement";
    public static String disclamierSymptomManagmentone = "disclamiersymptommanagementone";
    /**
     * Read with a default of false, so the intro slider flag is off on a fresh install until
     * setIntroSliderVisiblity(true) is called.
     */
    public static String introSliderVisiblity = "IntroSliderVisible";
    /**
     * Unlike the other reminder flags, this one defaults to true, so reminders count as available
     * before anything is stored.
     */
    public static String reminderAvailable = "ReminderAvailable";
    public static String emailReminderAvailable = "EmailReminderAvailable";
    public static String googleFitAvailable = "GoogleFitAvailable";
    public static String caregiverReminderAvailable = "CaregiverReminderAvailabe";
    public static String snoozeReminderAvailable = "SnoozeReminderAvailable";
    /**
     * Stored in the symptomPrefName file, not the main file, even though the key is declared next
     * to the main-file keys.
     */
    public static String selectedNotificationSound = "notificationsound";
    /**
     * Used as the name of a separate preferences file, not as a key. Missed-medication reasons,
     * the exit disclaimer flag and the social popup flag are stored inside that file.
     */
    public static String missedMedReasonsLookup = "MissedMedReasonsLookup";
    public static String healthTrackerGuidance = "healthTrackerGuidance";
    /**
     * Holds a Badge serialized to a JSON string by Gson. It is rebuilt on every read, so changing
     * the Badge field layout affects how previously stored strings are parsed.
     */
    public static String MODULE_BADGE = "MODULE_BADGE";
    static String modulePrefName = "ModulePref";
    public static String MODULE_INFO = "MODULE_INFO";
    public static String symptomDataPrefName = "SymptomDataPref";
    public static String symptomIDDataPrefName = "SymptomIDDataPref";
    /**
     * Holds a string that resetMsgFilter clears. Afterwards getDoctorPatient reports "".
     */
    private static final String KEY_DOCTOR_PATIENT = "key_doctor_patient";
    public static final String KEY_SAFEPASS_SOCKET_MSG = "KEY_SAFEPASS_SOCKET_MSG";
    /**
     * Boolean that resetMsgFilter sets back to false together with the doctor-patient value.
     */
    private static final String KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG = "key_doctor_dashboard_unread_flag";
    public static String donthideSymptoMgmntTag = "dontHideSymptomFlag";
    public static String dontHideTileFlagTag = "dontHideTilesFlag";
    public static String livehelpFlagTag = "livehelpFlag";
    private static final String KEY_PATIENT_NAME = "key_patient_name";
    private static final String KEY_PATIENT_AOR = "key_patient_aor";
    public static String patientGender = "PatientGender";
    private static final String KEY_EXIT_DISCLAIMER = "key_exit_disclaimer";
    /**
     * Stored as a long through putLong and read with getLong. Writing a different type under this
     * key would make the typed getter throw a ClassCastException.
     */
    private static final String KEY_TIME_TRACKING_DATE = "date_in_milli";
    private static final String KEY_SOCIAL_DISCLAIMER = "key_social_disclaimer";
    /**
     * Written by setTechSupportAvailable. isTechSupportAvailable does not read this key; it
     * recomputes the answer from the module map.
     */
    private static final String KEY_DISABLE_TECH_SUPPORT = "key_tech_support";
    /**
     * The app-kind keys from here through KEY_HCP_APP each back one boolean flag in the main file.
     * They default to false and are written with apply(). Nothing in this class makes them
     * exclusive, so several can be true at once if several setters are called.
     */
    private static final String KEY_HOME_HEALTH_APP = "key_home_health_app";
    private static final String KEY_SAFEPASS_APP = "key_SAFE_PASS_app";
    private static final String KEY_OTSUKA_APP = "key_otsuka_app";
    private static final String KEY_PATIENT_CONNECT_APP = "key_patient_connect_app";
    private static final String KEY_HOME_HEALTH_CA_APP = "key_home_health_ca_app";
    private static final String KEY_CLINICAL_TRIALS_APP = "key_clinical_trail_app";
    private static final String KEY_SAFEPAA_CA_APP = "key_SAFE_PASS_ca_app";
    private static final String KEY_DOCTOR_APP = "key_doctor_app";
    private static final String KEY_DOCTOR_CA_APP = "key_doctor_ca_app";
    private static final String KEY_CHF_APP = "key_chf_app";
    private static final String KEY_ICH_APP = "key_ich_app";
    private static final String KEY_COPD_APP = "key_copd_app";
    private static final String KEY_SENIOR_LIVING_APP = "key_senior_living_app";
    private static final String KEY_CARE_APP = "key_care_app";
    private static final String KEY_HCP_APP = "key_hcp_app";
    private static final String KEY_CCM_ACTIVE = "ccm_active";
    /**
     * Latitude and longitude are stored as strings, not numbers, so callers parse them and must
     * handle the "" default when nothing has been saved.
     */
    private static final String KEY_LATITUDE = "keyLoginLat";
    private static final String KEY_LONGITUDE = "keyLoginLong";
    /**
     * Together with KEY_GUIDED_SESSION_CALLING, these are the two flags that
     * resetGuidedSessionFlag sets, to false and true respectively.
     */
    public static String KEY_DASHBOARD_GUIDED_SESSION_DONE = "doneGuidedSession";
    public static String KEY_GUIDED_SESSION_CALLING = "guidedSessionCalling";


    /**
     * These public key names are declared here, but no accessor in this class reads or writes
     * them.
     */
    public static String patientMobileNumber = "cellNo";
    public static String patientEmail = "patientEmail";
    public static String symptomQuestionCount = "symptomQuestionCount";

    public static SharedPreferences mSharedPreferences;

    /**
     * Returns false when the live help flag has never been written, because getBoolean falls back
     * to the supplied default.
     */
    public static boolean getLiveHelpFlag(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.livehelpFlagTag, false);
    }

    /**
     * Uses commit(), so the flag is on disk before this method returns.
     */
    public static void setLiveHelpFlag(Context mContext, boolean liveHelpBoolValue) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.livehelpFlagTag, liveHelpBoolValue);
        mEditor.commit();
        return;
    }

    /**
     * Chat bot and video lobby flags share the main file, default to false, and are saved with
     * apply() instead of commit().
     */
    public static boolean isChatBotEnabled(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.CHAT_BOT_TAG, false);
    }

    /**
     * apply() returns without waiting for the disk write, so the new value is visible to later
     * reads in this process at once but may not yet be persisted.
     */
    public static void setChatBotEnabled(Context mContext, boolean isChatBotEnabled) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.CHAT_BOT_TAG, isChatBotEnabled);
        mEditor.apply();
        return;
    }

    public static boolean isVideoLobbyEnabled(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.TAG_VIDEO_LOBBY, false);
    }

    public static void setVideoLobbyEnabled(Context mContext, boolean isVideoLobbyEnabled) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.TAG_VIDEO_LOBBY, isVideoLobbyEnabled);
        mEditor.apply();
        return;
    }

    /**
     * Defaults to true, so tiles count as not hidden until false has been stored explicitly.
     */
    public static boolean getdontHideTilesFlag(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.dontHideTileFlagTag, true);
    }

    public static void setdontHideTilesFlag(Context mContext, boolean dontHideTilesFlagValue) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.dontHideTileFlagTag, dontHideTilesFlagValue);
        mEditor.commit();
        return;
    }

    /**
     * Also defaults to true when unset. It is a separate key from the tiles flag even though the
     * setter's parameter carries the tiles name.
     */
    public static boolean getdonthideSymptoMgmntFlag(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.donthideSymptoMgmntTag, true);
    }

    /**
     * Writes donthideSymptoMgmntTag, the same key getdonthideSymptoMgmntFlag reads, whatever the
     * parameter is called.
     */
    public static void setdonthideSymptoMgmntFlag(Context mContext, boolean dontHideTilesFlagValue) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.donthideSymptoMgmntTag, dontHideTilesFlagValue);
        mEditor.commit();
        return;
    }

    /**
     * Returns "standard" when no unit has been saved. Passing null to setUnitMeasurement removes
     * the key, so the next read returns "standard" again.
     */
    public static String getUnitMeasurement(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(AppSharedPref.unitMeasurementPreferences, "standard");
    }

    public static void setUnitMeasurement(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(AppSharedPref.unitMeasurementPreferences, value);
        mEditor.commit();
        return;
    }

    /**
     * Returns "lb" by default. For example, after setWeightUnit(ctx, "kg") this returns "kg";
     * after setWeightUnit(ctx, null) the key is removed and "lb" comes back.
     */
    public static String getWeightUnit(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(AppSharedPref.weightUnitSharingPreferences, "lb");
    }

    public static void setWeightUnit(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(AppSharedPref.weightUnitSharingPreferences, value);
        mEditor.commit();
        return;
    }

    /**
     * Each agreement check below reads one boolean from the main file and treats "never answered"
     * the same as "declined", since all of them default to false.
     */
    public static boolean isSharingPrefAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.disclaimerSharingPreferences, false);
    }

    public static void setSharingPrefAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.disclaimerSharingPreferences, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean isDisclaimerEducationAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.disclaimerEducation, false);
    }

    public static void setDisclamierEducationAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.disclaimerEducation, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean isSymptomManagmentAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.disclamierSymptomManagment, false);
    }

    public static void setSymptomManagementAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.disclamierSymptomManagment, is_agreement_Status);
        mEditor.commit();
        return;
    }

    /**
     * This is a second symptom management agreement with its own key, distinct from
     * disclamierSymptomManagment, so each must be set separately.
     */
    public static boolean isSymptomManagmentAgreementOneAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.disclamierSymptomManagmentone, false);
    }

    public static void setSymptomManagementAgreementOneStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.disclamierSymptomManagmentone, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean isPrivacyPolicyAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.privacypolicy, false);
    }

    public static void setPrivacyPolicyAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.privacypolicy, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean isTermsOfServiceAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.termsOfService, false);
    }

    public static void setTermOfServiceAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.termsOfService, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean isEducationAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.educationAgreement, false);
    }

    public static void setEducationAgreementStatus(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.educationAgreement, is_agreement_Status);
        mEditor.commit();
        return;
    }

    public static boolean getIntroSliderVisiblity(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.introSliderVisiblity, false);
    }

    public static void setIntroSliderVisiblity(Context mContext, boolean isVisible) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.introSliderVisiblity, isVisible);
        mEditor.commit();
        return;
    }

    /**
     * Defaults to true, unlike email, caregiver and snooze reminders, which default to false.
     */
    public static boolean isReminderAvailabe(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.reminderAvailable, true);
    }

    public static void setReminderAvailablity(Context mContext, boolean is_reminderAvailable) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.reminderAvailable, is_reminderAvailable);
        mEditor.commit();
        return;
    }

    /**
     * Stored under a key named googleFitAvailable, but it records whether the user selected that
     * option, not whether the service is available on the device.
     */
    public static boolean isGoogleFitSelected(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.googleFitAvailable, false);
    }

    public static void setGoogleFitSelected(Context mContext, boolean is_googleFitSelected) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.googleFitAvailable, is_googleFitSelected);
        mEditor.commit();
        return;
    }

    public static boolean isEmailReminderAvailabe(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.emailReminderAvailable, false);
    }

    public static void setEmailReminderAvailablity(Context mContext, boolean is_reminderAvailable) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.emailReminderAvailable, is_reminderAvailable);
        mEditor.commit();
        return;
    }

    public static boolean isCaregiverReminderAvailabe(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.caregiverReminderAvailable, false);
    }

    public static void setCaregiverReminderAvailablity(Context mContext, boolean isCaregivereminderAvailable) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.caregiverReminderAvailable, isCaregivereminderAvailable);
        mEditor.commit();
        return;
    }

    public static boolean isSnoozeReminderAvailabe(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.snoozeReminderAvailable, false);
    }

    public static void setSnoozeReminderAvailablity(Context mContext, boolean issnoozeremavailable) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.snoozeReminderAvailable, issnoozeremavailable);
        mEditor.commit();
        return;
    }

    /**
     * Writes to the symptomPrefName file. getNotificationSound reads the same file, so the pair
     * stays consistent.
     */
    public static void setNotificationSound(Context mContext, String is_SelectedNotificationSound) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.symptomPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(AppSharedPref.selectedNotificationSound, is_SelectedNotificationSound);
        mEditor.commit();
        return;
    }

    /**
     * Returns "" when no sound has been chosen. Callers must treat "" as no selection.
     */
    public static String getNotificationSound(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.symptomPrefName, Context.MODE_PRIVATE);
        return settings.getString(AppSharedPref.selectedNotificationSound, "");
    }

    /**
     * Writes the reasons as one string under a literal key in the missedMedReasonsLookup file. Any
     * structure inside the string is left to the caller.
     */
    public static void setMissedMedReasonData(Context mContext, String missedReasonsData) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("missedReasons", missedReasonsData);
        mEditor.commit();
        return;
    }

    /**
     * Returns "" until setMissedMedReasonData has stored a value.
     */
    public static String getMissedMedReasonData(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        return settings.getString("missedReasons", "");
    }

    public static boolean isHealthTrackerGuidanceAgreementAccepted(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.healthTrackerGuidance, false);
    }

    public static void setHealthTrackerGuidanceAgreementAccepted(Context mContext, boolean is_agreement_Status) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.healthTrackerGuidance, is_agreement_Status);
        mEditor.commit();
        return;
    }

    /**
     * Each is*App getter from here on reads one app-kind flag from the main file with a default of
     * false. The matching setter uses apply().
     */
    public static boolean isDoctorApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_DOCTOR_APP, false);
    }

    /**
     * apply() is used, so the flag is visible in memory at once but written to disk in the
     * background.
     */
    public static void setDoctorApp(Context mContext, boolean isDoctorApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_DOCTOR_APP, isDoctorApp);
        mEditor.apply();
        return;

    }

    public static boolean isDoctorCAApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_DOCTOR_CA_APP, false);
    }

    public static void setDoctorCAApp(Context mContext, boolean isDoctorApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_DOCTOR_CA_APP, isDoctorApp);
        mEditor.apply();
        return;
    }

    /**
     * Reads KEY_CHF_APP, the same key setChfApp writes, despite the extra letter in the method
     * name.
     */
    public static boolean isChfFApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_CHF_APP, false);
    }

    public static void setChfApp(Context mContext, boolean isChfApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_CHF_APP, isChfApp);
        mEditor.apply();
        return;
    }

    public static boolean isIchApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_ICH_APP, false);
    }

    public static void setIchApp(Context mContext, boolean isIchApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_ICH_APP, isIchApp);
        mEditor.apply();
        return;
    }

    public static boolean isCopdApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_COPD_APP, false);
    }

    public static void setCopdApp(Context mContext, boolean isCopdApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_COPD_APP, isCopdApp);
        mEditor.apply();
        return;
    }


    public static boolean isSeniorLivingApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_SENIOR_LIVING_APP, false);
    }

    public static void setSeniorLivingApp(Context mContext, boolean isSeniorLivingApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_SENIOR_LIVING_APP, isSeniorLivingApp);
        mEditor.apply();
        return;
    }

    public static boolean isHomeHealthApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_HOME_HEALTH_APP, false);
    }

    public static void setHomeHealthApp(Context mContext, boolean isHomeHealthApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_HOME_HEALTH_APP, isHomeHealthApp);
        mEditor.apply();
        return;
    }

    public static boolean isPatientConnectApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_PATIENT_CONNECT_APP, false);
    }

    public static void setPatientConnectApp(Context mContext, boolean isPatientConnectApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_PATIENT_CONNECT_APP, isPatientConnectApp);
        mEditor.apply();
        return;
    }

    public static boolean isHomeHealthCaApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_HOME_HEALTH_CA_APP, false);
    }

    public static void setHomeHealthCaApp(Context mContext, boolean isHomeHealthCaApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_HOME_HEALTH_CA_APP, isHomeHealthCaApp);
        mEditor.apply();
        return;
    }

    public static boolean isClinicalTrialApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_CLINICAL_TRIALS_APP, false);
    }

    /**
     * Writes KEY_CLINICAL_TRIALS_APP, which isClinicalTrialApp reads, so the differently spelled
     * getter and setter still refer to the same flag.
     */
    public static void setClinicalTrailApp(Context mContext, boolean isClinicalTrialApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_CLINICAL_TRIALS_APP, isClinicalTrialApp);
        mEditor.apply();
        return;
    }

    public static boolean isCareLinkApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_CARE_APP, false);
    }

    public static void setCareLinkApp(Context mContext, boolean isCareLinkApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_CARE_APP, isCareLinkApp);
        mEditor.apply();
        return;
    }

    public static boolean isHCPApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_HCP_APP, false);
    }

    public static void setHCPApp(Context mContext, boolean isHCPApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_HCP_APP, isHCPApp);
        mEditor.apply();
        return;
    }

    /**
     * Loads the badge JSON string, defaulting to "" when none is stored. It deserializes with Gson
     * only if Utility.isValidJson accepts the string; otherwise it returns a freshly constructed
     * Badge. The result is never the stored object itself, so changes to it are lost unless
     * setModuleBadge is called again.
     */
    public static Badge getModuleBadge(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String rootshardmodulesdata = settings.getString(AppSharedPref.MODULE_BADGE, "");
        // Starts from a new Badge so the method has something to return when the stored string
        // fails the validity check.
        Badge badgeData = new Badge();
        if (Utility.isValidJson(rootshardmodulesdata)) {
            badgeData = gson.fromJson(rootshardmodulesdata, Badge.class);
        }
        return badgeData;
    }

    /**
     * Serializes the whole Badge with Gson and replaces any earlier JSON under MODULE_BADGE in one
     * commit. getModuleBadge reverses this step.
     */
    public static void setModuleBadge(Context mContext, Badge badgeData) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        Gson gson = new Gson();
        String badgeDataJson = gson.toJson(badgeData);
        mEditor.putString(AppSharedPref.MODULE_BADGE, badgeDataJson);
        mEditor.commit();
        return;
    }

    /**
     * Clears the doctor-patient value and the doctor dashboard unread flag. Passing null to
     * putString removes the key, so afterwards getDoctorPatient returns "" and
     * getDoctorDashboardUnreadMsgFlag returns false.
     */
    public static void resetMsgFilter(Context mContext) {
        AppSharedPref.setDoctorPatient(mContext, null);
        AppSharedPref.setDoctorDashboardUnreadMsgFlag(mContext, false);
    }

    /**
     * A null value removes the key instead of storing null, which is how resetMsgFilter clears it.
     */
    public static void setDoctorPatient(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(KEY_DOCTOR_PATIENT, value);
        mEditor.commit();
        return;
    }

    /**
     * Defaults to false, which matches the state resetMsgFilter leaves behind.
     */
    public static boolean getDoctorDashboardUnreadMsgFlag(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG, false);
    }

    public static void setDoctorDashboardUnreadMsgFlag(Context mContext, boolean value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG, value);
        mEditor.commit();
        return;
    }

    /**
     * Returns "" both before any value is set and after resetMsgFilter has cleared it.
     */
    public static String getDoctorPatient(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(KEY_DOCTOR_PATIENT, "");
    }

    /**
     * Patient name, area value and small image are plain strings in the main file. Each getter
     * returns "" when the value is unset.
     */
    public static void setPatientName(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(KEY_PATIENT_NAME, value);
        mEditor.commit();
        return;
    }

    public static String getPatientName(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(KEY_PATIENT_NAME, "");
    }

    public static void setPatientAOR(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(KEY_PATIENT_AOR, value);
        mEditor.commit();
        return;
    }

    public static String getPatientAOR(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(KEY_PATIENT_AOR, "");
    }

    /**
     * The key here is an inline literal rather than a named constant, so the setter and
     * getPatientImage_small must keep the same spelling.
     */
    public static void setPatientImage_small(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("PatientImage_small", value);
        mEditor.commit();
        return;
    }

    public static String getPatientImage_small(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString("PatientImage_small", "");
    }

    /**
     * Stored in the missedMedReasonsLookup file rather than the main file. isExitDisclaimer reads
     * the same file.
     */
    public static void setExitDisclaimer(Context mContext, boolean value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_EXIT_DISCLAIMER, value);
        mEditor.commit();
        return;
    }

    /**
     * Returns 0 when no time has been saved, so a caller can use 0 to detect "never set".
     */
    public static long getTimeTrackingDateInMIlli(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(KEY_TIME_TRACKING_DATE, 0);
    }

    /**
     * Uses putLong to match the getLong read, and commit() to persist synchronously.
     */
    public static void setTimeTrackingDateInMilli(Context context, long value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(KEY_TIME_TRACKING_DATE, value);
        mEditor.commit();
    }

    /**
     * Reads from the missedMedReasonsLookup file, the same file setExitDisclaimer writes, and
     * defaults to false.
     */
    public static boolean isExitDisclaimer(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_EXIT_DISCLAIMER, false);
    }

    /**
     * Also stored in the missedMedReasonsLookup file, so registering a listener on the main file
     * does not report changes to this flag.
     */
    public static void setSocialPopup(Context mContext, boolean value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_SOCIAL_DISCLAIMER, value);
        mEditor.commit();
        return;
    }

    /**
     * Defaults to false, so the social popup counts as not shown until setSocialPopup(true) has
     * been stored.
     */
    public static boolean isShowSocialPopup(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.missedMedReasonsLookup, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_SOCIAL_DISCLAIMER, false);
    }

    /**
     * Ignores stored preferences and asks the current user data for its module map. The result is
     * true only when that map is non-null and contains the key "video"; a null map gives false.
     */
    public static boolean isTechSupportAvailable(Context mContext) {
        boolean is_isTechSupportAvailable = false;
        // Assumes getUserData returns a non-null object. Only the map it returns is null-checked
        // here.
        HashMap<String, Modules> hashMapModules = UserPreference.getUserData(mContext).getModulesHashMap();
        if (hashMapModules != null)
            is_isTechSupportAvailable = hashMapModules.containsKey("video");
        return is_isTechSupportAvailable;
    }

    // The passed value is only used when the user has no module map.
    public static void setTechSupportAvailable(Context mContext, boolean isAvailable) {
        // Starts from the caller's value, which survives only if the module map lookup below
        // returns null.
        boolean is_techSupportAvailable = isAvailable;
        HashMap<String, Modules> hashMapModules = UserPreference.getUserData(mContext).getModulesHashMap();
        // When a map exists, the presence of "video" overrides isAvailable. For example, passing
        // false with a map that contains "video" still stores true.
        if (hashMapModules != null) {
            is_techSupportAvailable = hashMapModules.containsKey("video");
        }
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The stored flag is written with apply(), under KEY_DISABLE_TECH_SUPPORT, even though the
        // value records availability.
        editor.putBoolean(KEY_DISABLE_TECH_SUPPORT, is_techSupportAvailable);
        editor.apply();
        return;
    }

    /**
     * Gender is stored as a free-form string under patientGender, and getPatientGender returns ""
     * until it is set.
     */
    public static void setPatientGender(Context mContext, String patientgender) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(AppSharedPref.patientGender, patientgender);
        mEditor.commit();
        return;
    }

    public static String getPatientGender(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(AppSharedPref.patientGender, "");
    }

    /**
     * Records whether the user switched to the CCM dashboard, under a literal key that
     * isUserSwitchToCCMDashboard also uses. Defaults to false.
     */
    public static void setIsUserSwitchToCCMDashboard(Context mContext, boolean value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("DASHBOARD_TO_CCM", value);
        mEditor.commit();
        return;
    }

    public static boolean isUserSwitchToCCMDashboard(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean("DASHBOARD_TO_CCM", false);
    }

    /**
     * Stores a message id under a literal key. getNotificationMSGId returns "" when none has been
     * stored, and setting null removes it.
     */
    public static void setNotificationMSGId(Context mContext, String messgageId) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("DEEP_NOTIFICATION_MSG_ID", messgageId);
        mEditor.commit();
        return;
    }

    public static String getNotificationMSGId(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString("DEEP_NOTIFICATION_MSG_ID", "");
    }

    /**
     * Boolean under a literal key, written with commit() and read back with a default of false by
     * the next method.
     */
    public static void setUrbanAirShipConfigured(Context mContext, boolean isConigured) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("URBAN_AIR_SHIP_CONFIG", isConigured);
        mEditor.commit();
        return;
    }

    public static boolean isUrbanAirShipConfigured(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean("URBAN_AIR_SHIP_CONFIG", false);
    }

    /**
     * Records the guided session "do not show" choice under a literal key. It is separate from the
     * completion, tile and calling flags below, and resetGuidedSessionFlag does not change it.
     */
    public static void setGuidedSessionDoNotShow(Context mContext, boolean doNotShowAgain) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("GUIDED_SESSION_DO_NOT_SHOW_FLAG", doNotShowAgain);
        mEditor.commit();
        return;
    }

    public static boolean isGuidedSessionDoNotShow(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean("GUIDED_SESSION_DO_NOT_SHOW_FLAG", false);
    }

    /**
     * Reads the tile flag with a default of false. resetGuidedSessionFlag also forces it back to
     * false.
     */
    public static boolean isShowGuidedDashboardTile(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean("GUIDED_DASHSBOARD_SHOW_TILE_FLAG", false);
    }

    /**
     * Written with apply(), like the other guided session flags that resetGuidedSessionFlag
     * touches.
     */
    public static void setShowGuidedDashboardTile(Context mContext, boolean showTile) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("GUIDED_DASHSBOARD_SHOW_TILE_FLAG", showTile);
        mEditor.apply();
        return;
    }

    /**
     * Stores under KEY_GUIDED_SESSION_CALLING. resetGuidedSessionFlag sets it to true, not false.
     */
    public static void setGuidedSessionCalling(Context mContext, boolean isCalling) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.KEY_GUIDED_SESSION_CALLING, isCalling);
        mEditor.apply();
        return;
    }

    /**
     * Reads KEY_DASHBOARD_GUIDED_SESSION_DONE, which setDashboardGuidedSessionCompleteFlag writes.
     * Defaults to false.
     */
    public static boolean isGuidedSessionComplete(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.KEY_DASHBOARD_GUIDED_SESSION_DONE, false);
    }

    public static boolean isGuidedSessionCalling(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(AppSharedPref.KEY_GUIDED_SESSION_CALLING, false);
    }

    public static void setDashboardGuidedSessionCompleteFlag(Context mContext, boolean isComplete) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AppSharedPref.KEY_DASHBOARD_GUIDED_SESSION_DONE, isComplete);
        mEditor.apply();
        return;
    }

    /**
     * The alert message is stored with commit() under a literal key, and getGuidedSessionMsg
     * returns "" when it is absent.
     */
    public static void setGuidedSessionMsg(Context mContext, String guidedSessionMsg) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("GUIDED_DASHSBOARD_ALERT_MSG", guidedSessionMsg);
        mEditor.commit();
        return;
    }

    public static String getGuidedSessionMsg(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString("GUIDED_DASHSBOARD_ALERT_MSG", "");
    }

    /**
     * Unlike most string getters here, this defaults to null, so callers must null-check before
     * using the tab key.
     */
    public static String getMsSelectedTabKey(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString("MS_SELECTED_TAB_KEY", null);
    }

    public static void setMsSelectedTabKey(Context mContext, String value) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("MS_SELECTED_TAB_KEY", value);
        mEditor.commit();
        return;
    }

    public static boolean isCollectionhasHTModules(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean("SESSION_COLLECTON_HAS_HT_MODULES", false);
    }

    public static void setCollectionhasHTModules(Context mContext, boolean isHtModules) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("SESSION_COLLECTON_HAS_HT_MODULES", isHtModules);
        mEditor.commit();
        return;
    }

    /**
     * Stored as an int; a caller that writes a different type under this key would make getInt
     * throw.
     */
    public static void setScreenWidth(Context mContext, int width) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("DEVICE_SCREEN_WIDTH_HT", width);
        mEditor.commit();
        return;
    }

    /**
     * Returns 745 until setScreenWidth has stored a measured width.
     */
    public static int getScreenWidth(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getInt("DEVICE_SCREEN_WIDTH_HT", 745);
    }

    /**
     * App-kind flag with the same pattern as the others: main file, default false, set with
     * apply() by its setter below.
     */
    public static boolean isOtsukaApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_OTSUKA_APP, false);
    }

    /**
     * Writes KEY_SAFEPASS_APP, which isSafepassApp reads back.
     */
    public static void setSafePassApp(Context mContext, boolean isSafePassApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_SAFEPASS_APP, isSafePassApp);
        mEditor.apply();
        return;
    }

    public static boolean isSafepassApp(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_SAFEPASS_APP, false);
    }

    public static void setOtsukaApp(Context mContext, boolean isOtsukaApp) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(KEY_OTSUKA_APP, isOtsukaApp);
        mEditor.apply();
        return;
    }

    /**
     * Both coordinates are saved as strings with separate commits, so a reader running between the
     * two calls can see a new latitude with the old longitude.
     */
    public static void setLatitude(Context mContext, String latitude) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(KEY_LATITUDE, latitude);
        mEditor.commit();
        return;
    }

    public static void setLongitude(Context mContext, String longitude) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(KEY_LONGITUDE, longitude);
        mEditor.commit();
        return;
    }

    public static String getLatitude(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(KEY_LATITUDE, "");
    }

    public static String getLongitude(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(KEY_LONGITUDE, "");
    }

    /**
     * Returns "" when no socket message has been stored.
     */
    public static String getSafePassSocketMsg(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        return settings.getString(AppSharedPref.KEY_SAFEPASS_SOCKET_MSG, "");
    }

    /**
     * Uses apply(), so a listener registered on the main file is notified of the new message
     * without waiting for the disk write.
     */
    public static void setSafePassSocketMsg(Context mContext, String message) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(AppSharedPref.KEY_SAFEPASS_SOCKET_MSG, message);
        mEditor.apply();
        return;
    }

    /**
     * Registers the listener on the main file only, so changes in the symptomPrefName or
     * missedMedReasonsLookup files are not reported. SharedPreferences keeps only a weak reference
     * to listeners, so the caller must hold a strong reference for as long as callbacks are
     * wanted.
     */
    public static void setSharedPrefChangeListener(Context mContext, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Pass the same listener instance that was registered, since unregistering matches by object
     * identity.
     */
    public static void removeSharedPrefChangeListener(Context mContext, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Leaves the guided session flags as not complete, tile hidden and calling set to true. All
     * three setters use apply(), so the values are readable at once and written to disk in the
     * background.
     */
    public static void resetGuidedSessionFlag(Context mContext){
        setDashboardGuidedSessionCompleteFlag(mContext,false);
        setShowGuidedDashboardTile(mContext,false);
        setShowGuidedDashboardTile(mContext, false);
        setGuidedSessionCalling(mContext, true);
    }


}
