/*
 * Routes health tracker, vitals, patient record and medication schedule URLs to a table named
 * HealthTrackerTable. The storage, reads and trigger SQL for that table come from inherited
 * BaseTable helpers. A caller tests a URL with isHealthTrackerModule, then writes the JSON
 * response with save or reads it back with getDataFromDb, and both pass this class's tableName.
 * createTable and createHealthTrackerTrigger only return SQL text for the caller to run.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class HealthTrackerTable extends BaseTable {
    /**
     * Shared by createTable, the trigger, save and getDataFromDb; being a non-final static,
     * reassigning it would point all four at another table.
     */
    public static String tableName = "HealthTrackerTable";


    /**
     * Patterns go to String.matches, so they must cover the whole URL; a
     * literal query mark is escaped as "\\?".
     */
    public static String health_tracker = "(.*)/healthtracker\\?date(.*)";
    public static String health_guidance = "(.*)/healthtracker/guidance\\?date(.*)";
    public static String health_history = "(.*)/healthtracker/history";
    public static String health_notes = "(.*)/diary\\?type=healthtracker";
    public static String health_questions = "(.*)/healthtracker/doctorquestions";
    public static String vitals = "(.*)/vitals";
    /**
     * Matches any URL that ends in 'patient', such as '/api/patient', but not '/api/patient/7',
     * which needs one of the longer patterns below.
     */
    public static String patient = "(.*)patient";
    public static String patient_medical_history = "(.*)patient/(.*)/medicalhistory";
    public static String patient_diagnosis = "(.*)patient/(.*)/diagnosis";
    public static String patient_allergies = "(.*)patient/(.*)/allergies";
    public static String patient_familyhistory = "(.*)patient/(.*)/familyhistory";
    public static String patient_socialhistory = "(.*)patient/(.*)/socialhistory";
    public static String patient_alerts = "(.*)patient/(.*)/alerts";
    public static String patient_doctorcomments = "(.*)patient/(.*)/doctorcomments";
    /**
     * Needs text after '/myday/', so '/api/patient/7/myday/' alone fails while
     * '/api/patient/7/myday/x' matches.
     */
    public static String myday = "(.*)patient/(.*)/myday/(.*)";
    public static String patient_reminder_setting = "(.*)patient/(.*)/remindersettings";
    public static String medication_active = "(.*)patient/(.*)/medications/active";
    public static String medication_regimen = "(.*)patient/(.*)/medications/regimen";
    /**
     * These medication URLs also fit MedicationTable.daily_pillbox or medication_patient_pharmacy,
     * so '/api/patient/7/medications/active' passes both module checks.
     */
    public static String patient_medications_at_date = "(.*)patient/(.*)/medication/(.*)";



    private static String TRIGGER_CONDITION_MY_DAY="/myday/";

    public HealthTrackerTable() {
        super(tableName);
    }

    /**
     * True when the whole URL fits any pattern; a null url throws NullPointerException from
     * matches. Because health_notes ends at 'healthtracker', '/api/diary?type=healthtracker'
     * qualifies but the same URL with extra query parameters does not.
     */
    public static boolean isHealthTrackerModule(String url){
        if(     url.matches(health_tracker)
                || url.matches(health_history)
                || url.matches(health_guidance)
                || url.matches(health_notes)
                || url.matches(health_questions)
                || url.matches(vitals)
                || url.matches(patient)
                || url.matches(patient_medical_history)
                || url.matches(myday)
                || url.matches(patient_reminder_setting)
                || url.matches(medication_active)
                || url.matches(medication_regimen)
                || url.matches(patient_medications_at_date)
                || url.matches(patient_diagnosis)
                || url.matches(patient_allergies)
                || url.matches(patient_familyhistory)
                || url.matches(patient_socialhistory)
                || url.matches(patient_alerts)
                || url.matches(patient_doctorcomments)){
            return true;
        }else {
            return false;
        }
    }



    public static String createHealthTrackerTrigger() {

        // Hands the trigger name, this table, the '/myday/' fragment and a '-5 day' offset to the
        // inherited createDeleteTrigger, which builds the SQL.
        return createDeleteTrigger("AUTO_DELETE_TGR_HEALTH_TRACKER_MY_DAY", tableName, TRIGGER_CONDITION_MY_DAY, "-5 day");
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
