/*
 * Stores alert responses in a table named AlertsTable, using the column layout shared through
 * BaseTable. A URL counts as an alert request only when it equals v2/alert exactly, because
 * String.matches must cover the whole string. Saves, reads and deletes go through BaseTable and
 * are keyed by a user id and the URL.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class AlertsTable extends BaseTable {
	public static String tableName = "AlertsTable";

	public AlertsTable(){
		super(tableName);
	}
	public static String alerts = "v2/alert";

	public static boolean isAlertsModule(String url){
		return url.matches(alerts);
	}

	public static String createTable(){
		return createCommonTable(tableName);
	}

	public static void save(Context ctx, DatabaseHelper helper, WebServiceParam param, JSONObject data){
		insertOrUpdate(ctx,helper, tableName, param, data);
	}

	public static JSONObject getDataFromDb(DatabaseHelper helper, String user_id, WebServiceParam param){
		return getData(tableName, helper,user_id, param);
	}

	public static void delete(Context ctx, WebServiceParam param){
		delete(ctx, tableName, param);
	}

	/**
	 * Hides BaseTable's static delete with the same signature. It removes every row of the current
	 * user for this URL, whatever the method or body params, and then closes the handle it opened.
	 */
	protected static void delete(Context ctx, String tableName, WebServiceParam param){
		SQLiteDatabase db = new DatabaseHelper(ctx.getApplicationContext()).getReadableDatabase();
		db.delete(tableName, "user_id = ? AND web_service_url =? ",
				new String[]{DbUtil.getUserId(ctx), param.getWebServiceURL()});
		db.close();
	}
}
