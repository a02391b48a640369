/*
 * Decides which URLs count as profile-related and stores their responses in the ProfileTable
 * table, sending create, save, delete and read calls to BaseTable helpers with that table name.
 * The regex fields are public static strings that other code can match URLs against, and only some
 * of them are tested by isProfileModule.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class ProfileTable extends BaseTable {


    /**
     * These fields are not final, so reassigning one changes what isProfileModule and any other
     * matcher accept.
     */
    public static String profile = "(.*)/profile/(.*)";
    public static String profile_patient = "(.*)/profile/patient/(.*)";
    public static String profile_caregiver = "(.*)/profile/caregiver/(.*)";
    public static String profile_caregiver_invites_responses = "(.*)/profile/caregiver/invites/responses";
    public static String profile_patient_contact = "(.*)/profile/patient/contact";
    public static String profile_patient_personal = "(.*)/profile/patient/personal";
    public static String profile_patient_insurance = "(.*)/profile/insurance";
    public static String profile_alcohol = "(.*)/profile/alcohol";
    public static String profile_allergy = "(.*)/profile/allergy";
    public static String profile_allergy_history ="(.*)/profile/allergy/history";
    public static String profile_chronic = "(.*)/profile/chronic";
    public static String profile_exercise = "(.*)/profile/exercise";
    public static String profile_hospital = "(.*)/profile/hospital";
    public static String profile_drug = "(.*)/profile/drug";
    public static String profile_pharmacy = "(.*)/profile/pharmacy";
    public static String profile_procedures = "(.*)/profile/procedures";
    public static String profile_careprovider = "(.*)/profile/careprovider";
    public static String profile_tobacco = "(.*)/profile/tobacco";
    public static String profile_familyhistory = "(.*)/profile/familyhistory";
    public static String profile_cancer = "(.*)/profile/cancer";
    public static String doctor = "(.*)/doctor/(.*)";
    public static String lookup = "(.*)/lookup/ethnicity"; // Ethnicity
    public static String lookup_language = "(.*)/lookup/language"; // Language
    /**
     * The optional slash lets this match both ".../facility/type..." and ".../facilitytype...";
     * only the first form also matches facility_search.
     */
    public static String facility_type = "(.*)/facility/?type(.*)"; // Facility type
    public static String facility_search = "(.*)/facility/(.*)"; // Facility search
    public static String tableName = "ProfileTable";

    public ProfileTable() {
        super(tableName);
    }

    public static boolean isProfileModule(String link) {
        // Each pattern must match the whole link. The first one, profile, accepts any link
        // containing "/profile/" followed by anything, so ".../profile/alcohol" passes through it
        // even though profile_alcohol is not listed, while a link such as ".../lookup/ethnicity"
        // needs its own pattern.
        return link.matches(profile) || link.matches(profile_patient) || link.matches(lookup_language) || link.matches(lookup) || link.matches(doctor) || link.matches(facility_type) || link.matches(facility_search) || link.matches(profile_patient_contact) || link.matches(profile_patient_insurance) || link.matches(profile_patient_personal) || link.matches(profile_caregiver);
    }

    public static String createTable() {
        return createCommonTable(tableName);
    }

    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceParams,
                            JSONObject response) {
        insertOrUpdate(context, databaseHelper, tableName, webServiceParams, response);
    }

    /**
     * The same-named BaseTable method does the work; this one only supplies the table name.
     */
    public static void delete(Context context, WebServiceParam webServiceParams) {
        delete(context, tableName, webServiceParams);
    }

    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String url,
                                           WebServiceParam webServiceParam) {
        // Reads the stored JSON for the given url from this table through BaseTable.getData.
        return getData(tableName, databaseHelper, url, webServiceParam);
    }
}
