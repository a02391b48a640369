/*
 * Defines the generic MainTable as a column map with three spare text columns and a uniqueness
 * rule. Save, read and delete hand this table's name to inherited BaseTable helpers. createTable
 * passes the column map to createCommonTable, so editing the map changes the schema text
 * createTable returns.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MainTable extends BaseTable {
    public static String tableName = "MainTable";

    /**
     * Spare text columns; nothing in this class writes them.
     */
    public static final String COL_ONE = "col_one";
    public static final String COL_TWO = "col_two";
    public static final String COL_THREE = "col_three";



    public MainTable() {
        super(tableName);
    }

    // Database creation sql statement
    public static String createTable() {
        return createCommonTable(tableName, getCommonTableCollums());
    }

    // insert data into db
    public static void save(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceparam, JSONObject jsonObject) {
        insertOrUpdate(context,databaseHelper,tableName,webServiceparam,jsonObject);

    }

    // get data from db
    public static JSONObject getDataFromDb(DatabaseHelper databaseHelper, String userId, WebServiceParam webServiceParam) {
        return getData(tableName,databaseHelper, userId,webServiceParam);

    }

    public static HashMap<String, String> getCommonTableCollums() {
        // LinkedHashMap keeps insertion order, so iteration yields _id first and the unique entry
        // last, although the declared return type is HashMap.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("_id", "INTEGER PRIMARY KEY  NOT NULL");
        map.put("user_id", "VARCHAR  NOT NULL");
        map.put("date_time", "VARCHAR");
        map.put("date_data", "VARCHAR");
        map.put("method", "VARCHAR");
        map.put("web_service_url", "VARCHAR");
        map.put("param", "VARCHAR");
        map.put("data", "BLOB");
        map.put(COL_ONE, "VARCHAR");
        map.put(COL_TWO, "VARCHAR");
        map.put(COL_THREE, "VARCHAR");

        // Table-level constraint passed as a key with an empty type; one row per user, method, URL
        // and param combination.
        map.put("unique(user_id,method,web_service_url,param)", "");
        return map;
    }

    public static void delete(Context context, WebServiceParam webServiceParam) {
        // Delegates to the inherited delete with this table's name.
        delete(context, tableName, webServiceParam);
    }




}
