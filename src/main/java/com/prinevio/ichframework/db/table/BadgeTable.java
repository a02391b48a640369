/*
 * Stores badge responses in BadgeTable, using the column layout shared through BaseTable. A URL
 * belongs to this module when it ends in /badges after any prefix, since the pattern must match
 * the whole string. Writes go through insertOrUpdate and reads through getData, both in BaseTable.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class BadgeTable extends BaseTable{
	public static String tableName = "BadgeTable";

	public BadgeTable(){
		super(tableName);
	}
	public static String badge = "(.*)/badges";

	public static boolean isBadgeModule(String url){
		return url.matches(badge) || url.matches(badge);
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
	 * Removes all of the current user's rows for this URL, regardless of method or params. It
	 * hides BaseTable's static delete rather than overriding it, so delete(ctx, param) above lands
	 * here.
	 */
	protected static void delete(Context ctx, String tableName, WebServiceParam param){
		SQLiteDatabase db = new DatabaseHelper(ctx.getApplicationContext()).getReadableDatabase();
		db.delete(tableName, "user_id = ? AND web_service_url =? ",
				new String[]{DbUtil.getUserId(ctx), param.getWebServiceURL()});
		db.close();
	}
}
