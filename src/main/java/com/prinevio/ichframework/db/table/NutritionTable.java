/*
 * Maps responses from URLs containing "nutrition/" to the NutritionTable table; each static method
 * passes that table name to a BaseTable helper that creates the table, builds its delete trigger,
 * saves a response or reads stored data.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class NutritionTable extends BaseTable {

    public static final String NUTRITION_DATA_BY_DATE = "(.*)nutrition/(.*)";
    private static String TRIGGER_CONDITION = "nutrition/";
    private static String tableName = "NutritionTable";

    public NutritionTable() {
        super(tableName);
    }

    public static boolean isNutritionModule(String url) {
        // String.matches needs the whole URL to match, so ".../nutrition/7" qualifies while a URL
        // ending in "nutrition" without the slash does not.
        return url.matches(NUTRITION_DATA_BY_DATE);
    }

    public static String createNutritionTrigger() {
        // The condition passed here is a plain substring, not the regex used by isNutritionModule.
        return createDeleteTrigger("NUTRITION_AUTO_DELETE_MONTHLY_TRG", tableName, TRIGGER_CONDITION, "-5 day", "5 day");
    }

    public static String createTable() {
        return createCommonTable(tableName);
    }

    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceParams,
                            JSONObject response) {
        insertOrUpdate(context, databaseHelper, tableName, webServiceParams, response);
    }

    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String url,
                                           WebServiceParam webServiceParam) {
        return getData(tableName, databaseHelper, url, webServiceParam);
    }

}
