/*
 * Holds the shared machinery for the response tables. It builds CREATE TABLE and trigger SQL, and
 * it stores, updates, reads and deletes one JSON response per user, HTTP method, URL and
 * body-param string. Saving runs insertOrUpdate: an insert is tried first, and when it fails on
 * the unique constraint the existing row is updated. Reading builds the same four-part key and
 * turns the data column of the first matching row into a JSONObject. The static db, helper, ctx
 * and TABLE_NAME are shared by every subclass, so each insert or update reopens and closes that
 * single handle.
 */
package com.prinevio.ichframework.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTable {
    /**
     * Every constructor call and each insert overwrite this value. It is used as the log tag when
     * stored data can't be parsed, so it names the last table touched, not this class.
     */
    public static String TABLE_NAME = "BaseTable";
    public static final String USER_ID = "user_id";
    public static final String DATA = "data";
    /**
     * Column that holds the HTTP method's toString value. It is part of the unique key and of the
     * read selection.
     */
    public static final String METOOD = "method";
    public static final String WEB_SERVICE_URL = "web_service_url";
    /**
     * Column that holds the body params serialized by DbUtil.fromMapToJsonString. Reads compare it
     * as an exact string, so serialization must give the same text at save time and at read time.
     */
    public static final String PARAM = "param";
    public static final String DATE_TIME = "date_time";
    /**
     * Column that the delete triggers compare against date('now', ...). getSqliteDateFormat fills
     * it from the URL's last segment.
     */
    public static final String DATE_DATA = "date_data";
    public static final String ID = "_id";
    public static final String QUERY_ID = "query_id";
    /**
     * Single handle shared by insert, update and the open/close helpers. helper is assigned in
     * insert, which runs before update in insertOrUpdate, so open() in update reuses it.
     */
    private static SQLiteDatabase db;
    private static DatabaseHelper helper;
    public static Context ctx;

    /******************Constant Trigger********************/
    public static final String DAY_COUNTER = "-5 day";
    /**
     * These four are modifier strings for SQLite's date('now', ...) in the delete triggers. A
     * leading minus moves back, so '-5 day' is five days before today and '5 month' is five months
     * after it.
     */
    public static final String DAY_COUNTER_AFTER = "5 day";
    public static final String MONTH_COUNTER = "-5 month";
    public static final String MONTH_COUNTER_AFTER = "5 month";

    /**
     * Stores the subclass's table name in the static TABLE_NAME, so the most recent construction
     * wins for all tables.
     */
    public BaseTable(String tableName){
        TABLE_NAME = tableName;
    }

    public static String createTable(String tableName, HashMap<String,String> cols){
        return createTableQuery(tableName, cols);
    }

    /**
     * Builds the CREATE TABLE statement for the standard layout, which all six tables in this
     * package use.
     */
    public static String createCommonTable(String tableName) {
        return createTableQuery(tableName, getCommonTableCollums());
    }


    public static String createCommonTable(String tableName, HashMap<String,String> cols){
        return createTableQuery(tableName, cols);
    }

    /**
     * Joins each entry as 'name type', with ', ' between entries, in the map's iteration order; a
     * LinkedHashMap therefore keeps the column order. For the common columns the result is 'create
     * table T ( _id INTEGER PRIMARY KEY  NOT NULL, user_id VARCHAR  NOT NULL, ...,
     * unique(user_id,method,web_service_url,param)  );'. The empty type turns the unique entry
     * into a table constraint. An empty map yields 'create table T ( );'.
     */
    public static String createTableQuery(String tableName, HashMap<String,String> cols){

        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(tableName);
        builder.append(" ( ");

        String seeparator = "";
        for(Map.Entry<String, String> entry : cols.entrySet()) {
            String field_name = entry.getKey();
            String field_type = entry.getValue();
            builder.append(seeparator);
            builder.append(field_name);
            builder.append(" ");
            builder.append(field_type);
            seeparator = ", ";
        }


        builder.append(");");
        return builder.toString();
    }

    /**
     * Builds the row for a new entry. The method and params come from param, date_data is the
     * value derived from the URL, and date_time is stamped with the current time from DbUtil.
     */
    public static ContentValues getContentValues(String user_id, WebServiceParam param, String sqlite_data_time, String data){
        ContentValues values = new ContentValues();
        values.put(USER_ID, user_id);
        values.put(WEB_SERVICE_URL, param.getWebServiceURL());
        values.put(METOOD,param.getHttpMethod().toString());
        values.put(PARAM,DbUtil.fromMapToJsonString(param.getBodyParams()));
        values.put(DATA, data);
        values.put(DATE_DATA, sqlite_data_time);
        values.put(DATE_TIME, DbUtil.getCurrentDateTime());
        return values;
    }


    /**
     * Every non-null value must be a String, since any other type fails the cast with
     * ClassCastException. Null values are stored as SQL NULL.
     */
    public static ContentValues getContentValues(HashMap<String, Object> colMap){
        ContentValues values = new ContentValues();
        for(Map.Entry<String, Object> entry : colMap.entrySet()) {
            String col = entry.getKey();
            String value = null;
            if(entry.getValue() != null){
                value = (String)entry.getValue();
            }
            values.put(col,value);
        }
        return values;
    }


    /*********************************************
     * Sqlite3 Common operation
     *********************************************/

    public static boolean insert(DatabaseHelper helper, String tableName, ContentValues values){
        // Returns true only when insertOrThrow gives a row id of 0 or more. A unique-key clash or
        // any other exception returns false, which insertOrUpdate takes to mean the row already
        // exists. The shared db is closed in finally on every path.
        boolean isInserted = false;
        // Must be set before open(), which reads the static helper.
        BaseTable.helper = helper;
        if(!isOpen()){
            open();
        }
        try {
            long result = db.insertOrThrow(tableName, null, values);
            if(result>= 0) {
                isInserted = true;
            }
        } catch (SQLiteConstraintException e) {
            isInserted = false;
        } catch (Exception ex){
            isInserted = false;
        } finally {
            close();
        }
        return isInserted;
    }

    private static boolean isOpen(){
        // False when no handle has been opened yet or the last one has been closed.
        return db!= null? db.isOpen(): false;
    }

    private static void open() {
        db = helper.getWritableDatabase();
    }
    private static void openReadable() {
        db = helper.getReadableDatabase();
    }

    private static void close() {
        if(db!= null){
            db.close();
        }
    }


    /*********************************************
     * Cursor to JSON
     *********************************************/
    public static JSONObject getCursorToJSON(Cursor cursor) {
        // Reads only the first row and closes the cursor on both paths. Returns null for a null or
        // empty cursor, or when the data text is not valid JSON.
        if(cursor != null && cursor.moveToFirst()){
            JSONObject json = fromCursorToJSON(cursor);
            cursor.close();
            return json;
        }
        if(cursor!= null){
            cursor.close();
        }
        return null;
    }

    private static JSONObject fromCursorToJSON(Cursor cursor) {
        // Requires the 'data' column in the cursor's projection, which getDataColoumValue
        // supplies.
        String  cursor_data = cursor.getString(cursor.getColumnIndex("data"));
        try {
            return new JSONObject(cursor_data);
        } catch (JSONException e) {
            LogUtils.LOGE(TABLE_NAME, e.getMessage());
        } catch (Exception ex){
            LogUtils.LOGE(TABLE_NAME, ex.getMessage());
        }
        return null;
    }


    /********************Delete Trigger******************/
    public static String createDeleteTrigger(String trg_name, String table_name, String condition, String date_from){
        // For CalenderTable with '-5 day', this yields: create TRIGGER
        // CALENDER_AUTO_DELETE_EVENT_TRG after insert on CalenderTable begin  delete from
        // CalenderTable where date_data < date('now', '-5 day')  AND web_service_url LIKE
        // '%calendar/%' ; end. The arguments are spliced into the SQL text unescaped, so none may
        // contain a single quote.
        StringBuilder builder = new StringBuilder();
        builder.append("create");
        builder.append(" TRIGGER ");
        builder.append(trg_name);
        builder.append(" after insert");
        builder.append(" on ");
        builder.append(table_name);
        builder.append(" begin ");
        builder.append(" delete from ");
        builder.append(table_name);
        builder.append(" where date_data < date('now', '");
        builder.append(date_from);
        builder.append("')");
        builder.append(" ");
        builder.append(" AND web_service_url LIKE '%");
        builder.append(condition);
        builder.append("%' ;");
        builder.append(" end");
        return builder.toString();
    }


    /**
     * Deletes rows whose date_data falls before date_from or after date_to, only for URLs
     * matching the condition.
     */
    public static String createDeleteTrigger(String trg_name, String table_name, String condition, String date_from, String date_to){
        // Same shape as the four-argument form, with both date bounds grouped in parentheses so
        // that the OR doesn't bind to the LIKE test.
        StringBuilder builder = new StringBuilder();
        builder.append("create");
        builder.append(" TRIGGER ");
        builder.append(trg_name);
        builder.append(" after insert");
        builder.append(" on ");
        builder.append(table_name);
        builder.append(" begin ");
        builder.append(" delete from ");
        builder.append(table_name);
        builder.append(" where (date_data < date('now', '");
        builder.append(date_from);
        builder.append("') OR date_data > date('now', '");
        builder.append(date_to);
        builder.append("')) and");
        builder.append(" web_service_url LIKE '%");
        builder.append(condition);
        builder.append("%' ;");
        builder.append(" end");
        return builder.toString();
    }


    /*********************************************
     * Common table columns
     *********************************************/
    public static HashMap<String,String> getCommonTableCollums(){
        // A LinkedHashMap is returned behind the HashMap type so that createTableQuery emits the
        // columns in this order.
        HashMap<String,String> map = new LinkedHashMap<>();
        map.put(ID, "INTEGER PRIMARY KEY  NOT NULL");
        map.put(USER_ID, "VARCHAR  NOT NULL");
        map.put(DATE_TIME, "VARCHAR");
        map.put(DATE_DATA, "VARCHAR");
        map.put(METOOD, "VARCHAR");
        map.put(WEB_SERVICE_URL, "VARCHAR");
        map.put(PARAM, "VARCHAR");
        map.put(DATA, "BLOB");
        // Uniqueness covers user_id, method, URL and params, so one request has one row for each
        // user.
        map.put("unique(user_id,method,web_service_url,param)","");
        return map;
    }


    /****************Common Insert Or Update**********************/
    public static void insertOrUpdate(Context ctx, DatabaseHelper helper,
                                      String tableName, WebServiceParam param, JSONObject data) {
        // Keeps the application context in the shared static field and passes it to
        // DbUtil.getUserId to find the current user.
        BaseTable.ctx = ctx.getApplicationContext();
        String web_service_url = param.getWebServiceURL();
        // The params string and method are computed here only for the update path; insert
        // recomputes them inside getContentValues.
        String post_param = DbUtil.fromMapToJsonString(param.getBodyParams());
        WebServiceV2.HTTPMethod http_method = param.getHttpMethod();
        String user_id = DbUtil.getUserId(BaseTable.ctx);
        // The unique(user_id,method,web_service_url,param) constraint makes a repeated request
        // fail to insert, and that failure falls through to update. A repeat save therefore
        // replaces data and date_time, while date_data keeps its first value.
        boolean isInserted = insert(tableName, helper, user_id, param, data);
        if(!isInserted){
            update(tableName, helper, user_id, web_service_url,  http_method, post_param, data);
        }
    }

    private static boolean insert(String tableName, DatabaseHelper helper, String user_id, WebServiceParam param, JSONObject data) {
        BaseTable.TABLE_NAME = tableName;
        // date_data is derived from the URL's last segment, and the JSON body is stored as its
        // text.
        ContentValues values = getContentValues(user_id, param, getSqliteDateFormat(param.getWebServiceURL()), data.toString());
        return insert(helper, tableName,values);
    }

    // Takes the last URL segment and, if it looks like y-m-d, zero-pads month and day
    private static String getSqliteDateFormat(String web_service_url){
        String webService[] = web_service_url.split("/");
        String serviceURL = webService[webService.length-1];
        try {
            // Example: a last segment 'abc-3-7' becomes 'abc-03-07'; the first part is copied
            // unparsed and parts past the third are dropped. Segments such as 'badges' or 'x-y-z'
            // come back unchanged, either because there are fewer than three parts or because the
            // parse throws before serviceURL is reassigned.
            String urls[] = serviceURL.split("-");
            if(urls!= null && urls.length >=3){
                String year = urls[0];
                int month = Integer.parseInt(urls[1]);
                String mm = month+"";
                // Padding keeps text comparison in line with SQLite's date() output: a month of 3
                // must read '03' to sort before '10'.
                if(month < 10){
                    mm = "0"+month;
                }
                int day = Integer.parseInt(urls[2]);
                String dd = day+"";
                if(day < 10){
                    dd = "0"+day;
                }
                serviceURL = year+"-"+mm+"-"+dd;
            }
        } catch (Exception ex){

        }
        return serviceURL;
    }

    /**
     * Matches on URL, params and user, not method, so every row of that user for that URL and
     * params is overwritten. Errors are logged, not thrown.
     */
    private static void update(String tableName, DatabaseHelper helper, String user_id, String web_service_url,  WebServiceV2.HTTPMethod http_method, String post_param, JSONObject data){
        try {
            if (!isOpen()) {
                open();
            }
            String whereArgs[] = {web_service_url,post_param,user_id};
            ContentValues values = new ContentValues();
            // Only data and date_time change; date_data, method and the row id stay as inserted.
            values.put(DATA,data.toString());
            values.put(DATE_TIME, DbUtil.getCurrentDateTime());
            SQLiteDatabase database = helper.getWritableDatabase();
            database.update(tableName,values,"web_service_url = ? AND param = ? AND " + USER_ID + " = ?",
                    whereArgs);

        } catch (Exception ex){
            LogUtils.LOGE("BaseTable", "update() "+ex.getMessage());
        } finally {
            // Closes the shared handle even when the update threw.
            close();
        }
    }


    /********************Get Cached Data**********************/
    public static JSONObject getData(String tableName, DatabaseHelper helper, String user_id, WebServiceParam param){
        // Builds the same four-part key used at save time. The params must serialize to the
        // identical string through DbUtil.fromMapToJsonString, or the row is not found.
        HashMap<Object, Object> bodyParams = param.getBodyParams();
        String httpMethod = param.getHttpMethod().toString();
        String postParams = DbUtil.fromMapToJsonString(bodyParams);

        // getCursorToJSON closes this cursor, and null comes back when no stored row matches.
        Cursor cursor = helper.getReadableDatabase().query(
                tableName, BaseTable.getDataColoumValue(),
                BaseTable.getCommonSelection(),
                BaseTable.getCommonSelectionArgument(user_id,httpMethod,param.getWebServiceURL(),postParams),
                null,
                null,
                null);
        return BaseTable.getCursorToJSON(cursor);
    }


    public static String[] getDataColoumValue(){
        String projection [] ={
                BaseTable.DATA
        };
        return projection;
    }

    /************************Delete rows of the user for the given URL*************************/
    protected static void delete(Context ctx, String tableName, WebServiceParam param){
        DatabaseHelper helper = new DatabaseHelper(ctx.getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        String user_id = DbUtil.getUserId(ctx);
        param.getHttpMethod().toString();
        String url = BaseTable.WEB_SERVICE_URL;
        // Unlike getData, this match ignores method and params, so every stored variant of the URL
        // for the current user is removed.
        String condition = BaseTable.USER_ID+" = ? AND "
                + url +" =? ";
        String selection[] = new String[]{user_id, param.getWebServiceURL()};

        db.delete(tableName, condition, selection);
        db.close();
    }

    /**
     * The placeholder order is user, method, URL, params, and it must match the order of
     * getCommonSelectionArgument.
     */
    public static String getCommonSelection() {
        String selection = USER_ID+" = ? AND "
                + METOOD +" = ?  AND "+ WEB_SERVICE_URL +" =? AND "
                + PARAM +" = ?";
        return selection;
    }

    public static String[] getCommonSelectionArgument(String user_id, String http_method, String web_service_url, String postParam){
        String selectionArgs[] = {user_id, http_method, web_service_url, postParam};
        return selectionArgs;
    }
}
