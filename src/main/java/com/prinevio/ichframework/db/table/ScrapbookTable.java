/*
 * Classifies diary and photo URLs and stores their responses in the ScrapbookTable table,
 * delegating table creation, trigger building, saving, deletion and reads to BaseTable with that
 * table name.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class ScrapbookTable extends BaseTable {

    /**
     * Unlike NutritionTable's plain "nutrition/" condition, this one is written in regex form,
     * identical to diary.
     */
    private static String TRIGGER_CONDITION = "(.*)diary/(.*)";
    public static String diary = "(.*)diary/(.*)";
    public static String diary_dt = "(.*)diary/dt";
    /**
     * Matches only URLs ending in "photo"; photo_friends covers those with "photo/" and more after
     * it.
     */
    public static String photo = "(.*)photo";
    public static String photo_friends = "(.*)photo/(.*)";
    public static String tableName = "ScrapbookTable";

    public ScrapbookTable() {
        super(tableName);
    }

    public static boolean isScrapebookModule(String link) {
        // Any link matching diary_dt also matches diary, so diary_dt adds no extra accepted links.
        return link.matches(diary_dt) || link.matches(diary) || link.matches(photo) || link.matches(photo_friends);
    }

    public static String createScrapbookTrigger() {
        // Passes a single offset, whereas NutritionTable passes two.
        return createDeleteTrigger("SCRAPBOOK_AUTO_DELETE_EVENT_TRG", tableName, TRIGGER_CONDITION, "-5 day");
    }

    public static String createTable() {
        return createCommonTable(tableName);
    }

    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceParams,
                            JSONObject response) {
        insertOrUpdate(context, databaseHelper, tableName, webServiceParams, response);
    }

    public static void delete(Context context, WebServiceParam webServiceParams) {
        delete(context, tableName, webServiceParams);
    }

    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String date,
                                           WebServiceParam webServiceParam) {
        return getData(tableName, databaseHelper, date, webServiceParam);
    }
}
