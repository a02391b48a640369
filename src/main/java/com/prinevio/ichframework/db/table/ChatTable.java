/*
 * Stores chat responses in ChatTable, using the common BaseTable columns. A URL belongs here when
 * it contains /chat anywhere or ends in /contact; saving and reading are the shared BaseTable
 * operations.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class ChatTable  extends BaseTable {
	public static String tableName = "ChatTable";

	public ChatTable(){
		super(tableName);
	}
	public static String chat_comtact = "(.*)/contact";
	public static String profile = "(.*)/chat(.*)";

	public static boolean isChatModule(String url){
		return url.matches(profile) || url.matches(chat_comtact);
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
	 * Hides BaseTable's static delete. It removes every row of the current user for the URL,
	 * across all methods and params, and then closes its handle.
	 */
	protected static void delete(Context ctx, String tableName, WebServiceParam param){
		SQLiteDatabase db = new DatabaseHelper(ctx.getApplicationContext()).getReadableDatabase();
		String user_id = DbUtil.getUserId(ctx);
		param.getHttpMethod().toString();
		db.delete(tableName, "user_id = ? AND web_service_url =? ",
				new String[]{user_id, param.getWebServiceURL()});
		db.close();
	}
}
