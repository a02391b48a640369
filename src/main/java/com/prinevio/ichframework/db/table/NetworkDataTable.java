/*
 * Caches web service JSON responses per user in NetworkDataTable, keyed by user, HTTP method, URL
 * and a JSON string of the body params. insert first tries a plain insert. When the unique key
 * already exists, the constraint failure makes it fall back to update, which rewrites the data and
 * timestamp. getData rebuilds the same key from a WebServiceParam and parses the stored text back
 * into a JSONObject. The static ctx holds the context of the latest insert call.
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

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDataTable extends BaseTable {


    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String QUERY_ID = "query_id";
    public static final String DATE_TIME = "date_time";
    public static final String METOOD = "method";
    public static final String WEB_SERVICE_URL = "web_service_url";
    public static final String PARAM = "param";
    public static final String DATA = "data";
    public static final String COL_ONE = "col_one";
    public static final String COL_TWO = "col_two";
    public static final String COL_THREE = "col_three";


    /**
     * Overwritten by every insert call and read only inside it.
     */
    private static Context ctx;
    public static final String NETWORK_DATA_TABLE = "NetworkDataTable";

    /**
     * Uniqueness includes user_id, so each user keeps a row of their own for the same method, URL
     * and params; a repeat insert by that user fails and falls back to update.
     */
    public static final String TABLE_CREATE =
            "create table " + NETWORK_DATA_TABLE
                    + "(" + ID + " INTEGER PRIMARY KEY  NOT NULL, " + USER_ID + " VARCHAR NOT NULL, "
                    + QUERY_ID + " INTEGER  AUTO INCREMENT, "
                    + DATE_TIME + " VARCHAR, " + METOOD + " VARCHAR, "
                    + WEB_SERVICE_URL + " VARCHAR, " + PARAM + " VARCHAR, "
                    + DATA + " BLOB, "
                    + COL_ONE + " VARCHAR, "
                    + COL_TWO + " VARCHAR, "
                    + COL_THREE + " VARCHAR, "
                    + "unique("+USER_ID+","+METOOD+","+WEB_SERVICE_URL+","+PARAM+")"
                    + ");";

    public NetworkDataTable() {
        super(NETWORK_DATA_TABLE);
    }


    /**
     * Column name to type map for this table; unlike TABLE_CREATE it has no unique entry, and as a
     * plain HashMap its iteration order is not the order of the put calls.
     */
    private static HashMap<String, String> getNetworkDataTableCollums() {
        HashMap<String, String> map = new HashMap<>();
        map.put(ID, "INTEGER PRIMARY KEY  NOT NULL");
        map.put(USER_ID, "VARCHAR  NOT NULL");
        map.put(QUERY_ID, "INTEGER AUTOINCREMENT");
        map.put(DATE_TIME, "VARCHAR");
        map.put(METOOD, "VARCHAR");
        map.put(WEB_SERVICE_URL, "VARCHAR");
        map.put(PARAM, "VARCHAR");
        map.put(DATA, "BLOB");

        map.put(COL_ONE, "VARCHAR");
        map.put(COL_TWO, "VARCHAR");
        map.put(COL_THREE, "VARCHAR");
        return map;
    }

    /**
     * Derives the key from the WebServiceParam and the user id from the context, then inserts or
     * updates. A second response for the same user, method, URL and params makes the insert report
     * false, so it replaces the first row's data instead of adding a row.
     */
    public static void insert(Context context, DatabaseHelper databaseHelper, WebServiceParam webServiceparam, JSONObject jsonObject) {
        ctx = context;

        String webServiceURL = webServiceparam.getWebServiceURL();
        // getData builds its params the same way, so a read finds this row only when
        // fromMapToJsonString yields the identical string for the body params.
        String params = DbUtil.fromMapToJsonString(webServiceparam.getBodyParams());
        WebServiceV2.HTTPMethod method = webServiceparam.getHttpMethod();

        String user_id = DbUtil.getUserId(ctx);

        boolean isInserted = insert(databaseHelper,  user_id,  webServiceURL,  method,  params,  jsonObject);
        if(!isInserted){// if already inserted then update it
            DbUtil.showMsg(ctx, "update");
            update(databaseHelper,user_id, webServiceURL, method, params, jsonObject);
        }else{
            DbUtil.showMsg(ctx, "save");
        }
    }

    /**
     * Matches on user, URL and params, so it rewrites that user's rows with that pair regardless of
     * method.
     */
    private static void update(DatabaseHelper databaseHelper, String user_id, String webServiceURL, WebServiceV2.HTTPMethod method, String params, JSONObject jsonObject) {
        String where = USER_ID+" = ? AND "+WEB_SERVICE_URL+" = ? AND "+PARAM+" = ?";
        String[] whereArgs ={user_id,webServiceURL,params};
        ContentValues values = new ContentValues();
        // Only data and date_time change; user, method, URL and params stay as first inserted.
        values.put(DATA, jsonObject.toString());
        values.put(DATE_TIME, DbUtil.getCurrentDateTime());

        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();


        sqLiteDatabase.update(NETWORK_DATA_TABLE, values, where, whereArgs);


    }

    private static boolean insert(DatabaseHelper databaseHelper, String user_id, String webServiceURL, WebServiceV2.HTTPMethod method, String params, JSONObject jsonObject) {

        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_ID, user_id);
        values.put(WEB_SERVICE_URL, webServiceURL);
        values.put(METOOD, method.toString());
        values.put(PARAM, params);
        values.put(DATA, jsonObject.toString());
        values.put(DATE_TIME, DbUtil.getCurrentDateTime());

        boolean resultSuccess = false;
        // Any non-negative row id counts as success. A unique clash throws
        // SQLiteConstraintException, which is caught and reported as false so insert can update
        // instead; other SQL errors propagate after the finally closes the database.
        long lastRow = -3;
        try {
            lastRow = sqLiteDatabase.insertOrThrow(NETWORK_DATA_TABLE, null, values);
            LogUtils.LOGD(NETWORK_DATA_TABLE, "INSERT INTO DB " + lastRow);
            resultSuccess = lastRow >= 0 ? true : false;
        } catch (SQLiteConstraintException e) {
            resultSuccess = false;
            LogUtils.LOGD(NETWORK_DATA_TABLE, "SQLiteConstraintException INSERT INTO DB " + e.getMessage());
        } finally {
            sqLiteDatabase.close();
        }
        return resultSuccess;
    }

    /**
     * get JSONObject from DB
     */
    public static JSONObject getData(DatabaseHelper databaseHelper, String userId, WebServiceParam webServiceParam) {
        // Unlike update, the lookup includes method, so a GET and a POST to the same URL with the
        // same params are stored and read separately. Returns the parsed first row, an empty
        // JSONObject when no row matches or an exception is caught, and null when the stored text
        // fails to parse.
        try {

            HashMap<Object, Object> bodyParam = webServiceParam.getBodyParams();
            String method = webServiceParam.getHttpMethod().toString();
            String params = DbUtil.fromMapToJsonString(bodyParam);
            String webServiceUrl = webServiceParam.getWebServiceURL();

            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            String[] projection = {DATA};
            String selection = USER_ID + " = ? " + "AND " + METOOD + " = ?  AND " + WEB_SERVICE_URL + " =? AND " + PARAM + " = ?";

            String[] selectionArgs = {userId, method, webServiceUrl, params};
            LogUtils.LOGD(NETWORK_DATA_TABLE, "selection params " + selection + selectionArgs);
            Cursor c = database.query(NETWORK_DATA_TABLE, projection, selection, selectionArgs, null, null, null);
            if (c != null && c.moveToFirst()) {
                try {
                    return getCursorToJSON(c);
                } finally {
                    c.close();
                }
            } else if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            LogUtils.LOGE(TABLE_NAME, e.getMessage());
        }
        return new JSONObject();
    }


    /**
     * Reads the data column of the cursor's current row, so the caller must have moved it onto a
     * row; returns null if the text is not valid JSON or reading the column fails.
     */
    public static JSONObject getCursorToJSON(Cursor cursor) {

        String noteText = cursor.getString(cursor.getColumnIndex(DATA));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(noteText);
            return jsonObject;

        } catch (JSONException e) {
            LogUtils.LOGE(NETWORK_DATA_TABLE, e.getMessage());
        } catch (Exception e) {
            LogUtils.LOGE(NETWORK_DATA_TABLE, e.getMessage());
        }
        return null;
    }


    public static void delete(Context context, WebServiceParam webServiceParam) {
        // Delegates to the inherited delete with this table's name.
        delete(context, NETWORK_DATA_TABLE, webServiceParam);
    }

}
