/*
 * Lists URL patterns for medication, pharmacy and doctor services and stores their JSON responses
 * in a table named MedicationTable through inherited BaseTable helpers. isMedicationModule picks
 * the URLs, and save and getDataFromDb write and read rows for them. createTable and
 * createMedicationTrigger return SQL for the caller to execute.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class MedicationTable extends BaseTable {
    public static String tableName = "MedicationTable";


    /**
     * Needs text after '/medications/', so it also accepts '/api/patient/7/medications/active' and
     * '.../medications/inactive'; those are named separately by HealthTrackerTable and
     * medication_inactive.
     */
    public static String daily_pillbox = "(.*)patient/(.*)/medications/(.*)";
    /**
     * Ends in a slash, so the whole URL must end with '/pendingmedications/';
     * '/api/patient/7/pendingmedications/x' does not match.
     */
    public static String pending_medication = "(.*)patient/(.*)/pendingmedications/";
    public static String search = "(.*)medication/search/(.*)";
    public static String medication_compliance = "(.*)patient/(.*)/medicationcompliance";
    public static String missed_medication = "(.*)patient/(.*)/missedmedications";
    public static String behavior = "(.*)medication/behavior";
    /**
     * Same text as LookupTable.lookups_MissedMedicationReasons, so that URL passes both isLookups
     * and this module's check.
     */
    public static String missed_reason = "(.*)lookup/MissedMedicationReasons";
    public static String medication_running_out = "(.*)patient/(.*)/medicationsrunningout";
    /**
     * Ends at '/medication'; a longer path such as '/api/patient/7/medication/x' is accepted by
     * medication_patient_pharmacy instead.
     */
    public static String medication_cabinate = "(.*)patient/(.*)/medication";
    public static String medication_detail = "(.*)medication/detail/(.*)";
    public static String medication_monograph = "(.*)medication/monograph/(.*)";
    public static String medication_patient_pharmacy = "(.*)patient/(.*)/medication/(.*)";
    public static String medication_edit_details = "(.*)patient/(.*)/pharmacy";
    public static String medication_patient_pharmacy_details = "(.*)acility/(.*)";
    public static String pharmacy_search = "(.*)facility/searchpharmacies/(.*)/(.*)";
    public static String doctor_search = "(.*)doctor/search/(.*)/(.*)";
    public static String medication_inactive = "(.*)patient/(.*)/medications/inactive";

    /**
     * URL fragment handed to the delete trigger; equal in value to PATIENT_MEDICATION_BY_DATE.
     */
    private static String TRIGGER_CONDITION="/medications/" ;


    public static final String PENDING_MEDICATION_BY_DATE = "/pendingmedications/";
    public static final String PATIENT_MEDICATION_BY_DATE = "/medications/";


    /**
     * True when the whole URL fits any pattern; a null url throws from matches.
     */
    public static boolean isMedicationModule(String url){
        if(     url.matches(daily_pillbox)
                || url.matches(pending_medication)
                || url.matches(search)
                || url.matches(medication_compliance)
                || url.matches(missed_medication)
                || url.matches(behavior)
                || url.matches(missed_reason)
                || url.matches(medication_running_out)
                || url.matches(medication_cabinate)
                || url.matches(medication_detail)
                || url.matches(medication_monograph)
                || url.matches(medication_patient_pharmacy)
                || url.matches(medication_edit_details)
                || url.matches(medication_patient_pharmacy_details)
                || url.matches(pharmacy_search)
                || url.matches(doctor_search)
                || url.matches(medication_inactive)){
            return true;
        }else {
            return false;
        }
    }


    public MedicationTable() {
        super(tableName);
    }
    public static String createMedicationTrigger() {
        // Passes the trigger name, this table, the '/medications/' fragment and both a '-5 day'
        // and a '5 day' offset to the inherited createDeleteTrigger, which builds the SQL.
        return createDeleteTrigger("AUTO_DELETE_TGR_MEDICATION", tableName, TRIGGER_CONDITION, "-5 day", "5 day");

    }
    // Database creation sql statement
    public static String createTable() {

        return createCommonTable(tableName);
    }

    // insert data into db
    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceparam, JSONObject jsonObject) {

        insertOrUpdate(context, databaseHelper, tableName, webServiceparam, jsonObject);

    }

    // get data from db
    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String userId, WebServiceParam webServiceParam) {
        return getData(tableName, databaseHelper, userId, webServiceParam);
    }
}
