/*
 * Caches nutrition and graph responses per user in NUTRITION_TB, keyed by user, method, URL and
 * params, plus a date_data column taken from the last URL segment. insert tries a plain insert
 * and, when the unique key already exists, updates the data and timestamp instead. getData
 * rebuilds the key and parses the stored text. Two trigger statements, run by whoever creates the
 * table, purge old rows after each insert: nutrition URLs after five days and meal, fluid and
 * chemo graph URLs after five months, both judged by date_data.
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

public class NutritionDataByDate {
    public static final String ID="_id";
    public static final String USER_ID="user_id";
    public static final String QUERY_ID="query_id";
    public static final String DATE_TIME="date_time";
    public static final String METOOD="method";

    public static final String WEB_SERVICE_URL="web_service_url";
    public static final String DATE_DATA="date_data";
    public static final String PARAM="param";
    public static final String DATA="data";
    /**
     * Overwritten by every insert call and read only inside it.
     */
    private static Context ctx;

    public static final String NUTRITION_DATA__BY_DATE_TIME_TB="NUTRITION_TB";

    public static final String TABLE_CREATE =
            "create table " + NUTRITION_DATA__BY_DATE_TIME_TB
                    +"(" +ID+" INTEGER PRIMARY KEY  NOT NULL, "
                    +USER_ID+" VARCHAR NOT NULL, "
                    +QUERY_ID+" INTEGER  AUTO INCREMENT, "
                    + DATE_TIME+" VARCHAR, "
                    +METOOD+" VARCHAR, "
                    +WEB_SERVICE_URL+" VARCHAR, "
                    +DATE_DATA+" VARCHAR, "
                    + PARAM+" VARCHAR, "
                    + DATA+" BLOB, "
                    + "unique("+USER_ID+","+METOOD+","+WEB_SERVICE_URL+","+PARAM+")"
                    +");";


    /**
     * After each insert, deletes nutrition rows whose date_data sorts at or before the date five
     * days back. The comparison is textual, so it orders correctly only when the last URL segment
     * uses the year-month-day layout that date() returns.
     */
    public static final String AUTO_DELTE_TRIGGER="" +
            "create TRIGGER AUTO_DELETE_TGR after insert on "+ NutritionDataByDate.NUTRITION_DATA__BY_DATE_TIME_TB
            +" begin " +
            " delete from "+ NutritionDataByDate.NUTRITION_DATA__BY_DATE_TIME_TB
            +" where "+ NutritionDataByDate.DATE_DATA +" <= date('now', '-5 day') "
            +"and "+NutritionDataByDate.WEB_SERVICE_URL+" LIKE '%nutrition/%';"
            +" end";

    private final static String DAY_COUNTER="-5 day";
    private final static String MONTH_COUNTER="-5 month";
    /**
     * web service url patterns for inseting data into db with DAY CONDITION
     */
    public final static String NUTRITION_DATA_BY_DATE="nutrition/";
    private final static String MEAL_CONSUMPTION_QUERY="web_service_url LIKE '%graph/Breakfast/Lunch/Dinner/%'";
    public final static String MEAL_CONSUMPTION_DATA_BY_DATE="graph/Breakfast/Lunch/Dinner/";
    private final static String FLUID_CONSUMPTION_QUERY="web_service_url LIKE '%graph/fluidconsumption/%'";
    public final static String FLUID_CONSUMPTION_DATA_BY_DATE="graph/fluidconsumption/";
    private final static String CHEMO_QUERY="web_service_url LIKE '%graph/chemo/%'";
    public final static String CHEMO_DATA_BY_DATE="graph/chemo/";

    /**
     * Same text comparison as the daily trigger, with a five-month window and three graph URL
     * fragments; a row goes if its URL contains any one of them.
     */
    public static final String MONTHLY_AUTO_DELTE_TRIGGER="" +
            "create TRIGGER MONTHLY_AUTO_DELETE_TGR after insert on "+ NutritionDataByDate.NUTRITION_DATA__BY_DATE_TIME_TB
            +" begin " +
            " delete from "+ NutritionDataByDate.NUTRITION_DATA__BY_DATE_TIME_TB
            +" where "+ NutritionDataByDate.DATE_DATA +" <= date('now', '-5 month') "
            +"and ( "+NutritionDataByDate.WEB_SERVICE_URL+" LIKE '%"+MEAL_CONSUMPTION_DATA_BY_DATE+"%'"
            +" OR "+NutritionDataByDate.WEB_SERVICE_URL+" LIKE '%"+FLUID_CONSUMPTION_DATA_BY_DATE+"%'"
            +" OR "+NutritionDataByDate.WEB_SERVICE_URL+" LIKE '%"+CHEMO_DATA_BY_DATE+"%' );"
            +" end";


    /**
     * All data will be inserted in one table
     * for filter key will be used query which exists int web_service_url
     */
    public static void insert(Context context, DatabaseHelper databaseHelper, WebServiceParam param, JSONObject jsonObject){
        ctx=context;

        String webServiceURL=param.getWebServiceURL();
        // getData converts the body params with the same DbUtil call, so a later read matches only
        // if it yields the identical string.
        String apramFromClient=DbUtil.fromMapToJsonString(param.getBodyParams());
        WebServiceV2.HTTPMethod method=param.getHttpMethod();

        String userId=DbUtil.getUserId(ctx);

            boolean isInserted=insert( databaseHelper,userId,webServiceURL,method,
                    apramFromClient,jsonObject);
        if(!isInserted) {// if already inserted then update it

            DbUtil.showMsg(ctx,"update IN NUTRITION");
            update(databaseHelper,userId,webServiceURL,method,apramFromClient,jsonObject);

        }else{
            DbUtil.showMsg(ctx,"save in nutrition");
        }

    }

    private static boolean insert(DatabaseHelper databaseHelper,String userId,String weservUrl,WebServiceV2.HTTPMethod method,String apram,JSONObject jsonObject){

        // date_data is the last non-empty path segment: split drops trailing empty strings, so
        // both 'a/b/c' and 'a/b/c/' give 'c'. Query text stays attached, so 'a/b?x=1' gives
        // 'b?x=1'.
        String[] substrings =weservUrl.split("/");
        String dateData=substrings[substrings.length-1];

        SQLiteDatabase database=databaseHelper.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(USER_ID,userId);
        values.put(WEB_SERVICE_URL,weservUrl);
        values.put(METOOD,method.toString());
        values.put(PARAM,apram);
        values.put(DATA,jsonObject.toString());
        values.put(DATE_DATA ,dateData);
        values.put(DATE_TIME,DbUtil.getCurrentDateTime());

        boolean resultSuccess=false;
        // A unique clash throws SQLiteConstraintException, caught here and turned into false so
        // the caller updates; other SQL errors propagate after the finally closes the database.
        long lastRow=-3;
        try{
            lastRow=  database.insertOrThrow(NUTRITION_DATA__BY_DATE_TIME_TB,null,values);
            LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB,"INSERT INTO DB "+lastRow);
            resultSuccess=lastRow >= 0?true:false;
        }catch(SQLiteConstraintException e){
            resultSuccess=false;
            LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB,"SQLiteConstraintException INSERT INTO DB "+e.getMessage());
        }finally {
            database.close();
        }
        return resultSuccess;
    }

    /**
     * Only data and date_time change; date_data keeps the value from the first insert, which still
     * matches because the URL in the match is the same.
     */
    private static void update(DatabaseHelper databaseHelper,String userId,String weservUrl,WebServiceV2.HTTPMethod method,String apram,JSONObject jsonObject){

        String[] whereArgs ={userId,weservUrl,apram};

        ContentValues values=new ContentValues();
        values.put(DATA,jsonObject.toString());
        values.put(DATE_TIME,DbUtil.getCurrentDateTime());

        SQLiteDatabase database=databaseHelper.getWritableDatabase();
        // Like the generic table, updates by user, URL and params, across methods.
        database.update(NUTRITION_DATA__BY_DATE_TIME_TB,values,USER_ID+" = ? AND "+WEB_SERVICE_URL+" = ? AND "+PARAM+" = ?",whereArgs);

    }

    /**
     * Includes method in the match, unlike update. Returns the parsed data of the first matching
     * row, or null when no row matches or the text is not valid JSON; a query error is not caught
     * here.
     */
    public static JSONObject getData(DatabaseHelper databaseHelper,String userId,WebServiceParam param){

        HashMap<Object,Object> hashMapParams=param.getBodyParams();

        String method=param.getHttpMethod().toString();
        String webServiceParam=DbUtil.fromMapToJsonString(hashMapParams);
        String weservUrl=param.getWebServiceURL();

        SQLiteDatabase database=databaseHelper.getReadableDatabase();
        String[] projection={DATA};
        String selection=USER_ID+" = ? "
                +"AND "+METOOD+" = ?  AND "+WEB_SERVICE_URL+" =? AND "+PARAM+" = ?";

        String[] selectionArgs={userId,method,weservUrl,webServiceParam};
        LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB,"selection params "+selection+selectionArgs);
        Cursor c=database.query(NUTRITION_DATA__BY_DATE_TIME_TB,projection,selection,selectionArgs,null,null,null);
        if (c != null && c.moveToFirst()) {

			return getCursorToJSON(c);
        } else if (c != null) {
            c.close();
        }
       return null;
    }

    /**
     * Reads the data column of the current row, so the caller must have positioned the cursor;
     * returns null on invalid JSON or any other exception while reading.
     */
    private static JSONObject getCursorToJSON(Cursor cursor){

        String noteText=cursor.getString(cursor.getColumnIndex(NutritionDataByDate.DATA));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(noteText);
			return jsonObject;

        } catch (JSONException e) {
            LogUtils.LOGE(NUTRITION_DATA__BY_DATE_TIME_TB,e.getMessage());
        }catch (Exception e){
            LogUtils.LOGE(NUTRITION_DATA__BY_DATE_TIME_TB,e.getMessage());
        }
        return null;
    }

}
