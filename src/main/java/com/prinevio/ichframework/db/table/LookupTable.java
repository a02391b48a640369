/*
 * Recognises lookup URLs and stores, reads and deletes their responses in a table named
 * LookupTable. Creation, save and read go through inherited BaseTable helpers. Deletion is done
 * here, by user and URL, on a database handle opened for each call.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class LookupTable extends BaseTable {
    public static String tableName = "LookupTable";


    public static String lookups="(.*)lookup/(.*)";
    public static String lookups_chronicconditions="(.*)lookup/chronicconditions";
    public static String lookups_MissedMedicationReasons="(.*)lookup/MissedMedicationReasons";


    public LookupTable() {
        super(tableName);
    }

    /**
     * The lookups pattern already accepts any URL containing 'lookup/', which includes both
     * specific forms, so the result is true for every such URL; a null url throws.
     */
    public static boolean isLookups(String url){
        if(     url.matches(lookups_MissedMedicationReasons)
                || url.matches(lookups_chronicconditions)
                || url.matches(lookups)){
            return true;
        }else {
            return false;
        }
    }

    // Database creation sql statement
    public static String createTable() {
        return createCommonTable(tableName);
    }

    // insert data into db
    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceparam, JSONObject jsonObject) {


        insertOrUpdate(context,databaseHelper,tableName,webServiceparam,jsonObject);
    }


    // get data from db
    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String userId, WebServiceParam webServiceParam) {

        return getData(tableName,databaseHelper, userId,webServiceParam);
    }

    public static void delete(Context context,WebServiceParam webServiceParam){
        // Binds to the protected delete declared in this class, with LookupTable as the table.
        delete(context,tableName,webServiceParam);
    }

    // deletes the rows of the current user for the given url, whatever the method and params
    protected static void delete(Context context, String table, WebServiceParam webServiceParam) {
        // Builds its own helper from the application context instead of taking the caller's, and
        // closes the database once the delete has run.
        SQLiteDatabase database = new DatabaseHelper(context.getApplicationContext()).getReadableDatabase();
        String userId = DbUtil.getUserId(context);
        webServiceParam.getHttpMethod().toString();
        database.delete(table, "user_id = ? AND web_service_url =? ",
                new String[]{userId, webServiceParam.getWebServiceURL()});
        database.close();
    }

}
