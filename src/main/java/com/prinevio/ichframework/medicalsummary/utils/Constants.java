/*
 * Shared string keys for medical summary sections, medication lists and the profile and care plan
 * tags. Interface fields are implicitly public static final, so code can use them as
 * Constants.NAME or inherit them by implementing the interface.
 */
package com.prinevio.ichframework.medicalsummary.utils;

public interface Constants {

    String MS_CONTACT_INFORMATION_KEY = "contact";
    String MS_PROVIDERS_KEY = "providers";
    String MS_FAMILY_HISTORY_KEY = "familyHistory";
    String MS_ALLERGIES_KEY = "allergies";
    String MS_SOCIAL_HISTORY_KEY = "socialHistory";
    String MS_ORTHOPNEA_KEY = "orthopnea";
    String MS_SLEEP_DISTURBANCE_KEY = "sleepDisturbances";
    String MS_NOTIFICATION_KEY = "notifications";
    String MS_VITALS_KEY = "vitals";

    String MS_MEDICATION_HEART_FAILURE = "heartfailure";
    String MS_PROGRAMS_KEY = "programs";
    String MS_HOSPITALIZATION_KEY = "hospitalization";
    String MS_FUNCTIONAL_STATUS_KEY = "functionalStatus";
    String MS_EJECTION_FRACTION_KEY = "ejectionFraction";
    /**
     * Same string as MS_EJECTION_FRACTION_KEY, so both constants select the same entry wherever
     * they are used as keys.
     */
    String MS_HEART_FAILURE_OPTIONS_KEY = "ejectionFraction";
    String MS_RHYTHM_OPTIONS_KEY = "rhythmOptions";
    String MS_AICD_KEY = "aicd";
    String MS_DIAGNOSIS_KEY = "diagnosis";
    String MS_TITLE_KEY = "title";
    String MS_IMMUNIZATION_KEY = "immunization";
    String MS_SPECIAL_NOTES_KEY = "specialNotes";
    String MS_HEART_FAILURE_KEY = "heartfailureBaseline";
    String MS_SERVICE_KEY = "service";
    String MS_PHYSICAN ="physician" ;
    String MS_PERSONAL_PROFILE_TAG ="profile" ;
    String MS_CARE_PLAN_TAG ="careplan" ;

    String MS_MEDICATION_CHEMOREGIMEN="chemoRegimen";

    /**
     * Keys for the active, inactive and provider medication lists, alongside chemoRegimen above.
     */
    String MS_MEDICATION_ACTIVE_MEDICATION="activeMedications";
    String MS_MEDICATION_INACTIVE_MEDICATION="inactiveMedications";
    String MS_MEDICATION_PROVIDER_MEDICATION="providerMedications";
}
