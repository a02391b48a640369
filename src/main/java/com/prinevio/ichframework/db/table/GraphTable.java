/*
 * Stores graph responses in GraphTable, using the common BaseTable layout; a URL qualifies when it
 * contains graph/ anywhere. createGraphTableTrigger returns SQL for an after-insert trigger that
 * keeps graph rows within a window around today.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class GraphTable extends BaseTable {
	public static String tableName = "GraphTable";
	public GraphTable(){
		super(tableName);
	}

	public static String patient_graph = "(.*)graph/(.*)";

	public static boolean isGraphModule(String url){
		return url.matches(patient_graph);
	}

	private static String TRIGGER_CONDITION = "graph/";
	/**
	 * After each insert, deletes rows whose URL contains graph/ and whose date_data sorts before
	 * five months ago or after five months ahead.
	 */
	public static String createGraphTableTrigger(){
		return createDeleteTrigger("GRAPH_AUTO_DELETE_MONTHLY_TRG", tableName, TRIGGER_CONDITION, MONTH_COUNTER, MONTH_COUNTER_AFTER);
	}

	public static String createTable(){
		return createCommonTable(tableName);
	}

	public static void save(Context ctx,DatabaseHelper helper, WebServiceParam param, JSONObject data){
		insertOrUpdate(ctx,helper, tableName, param, data);
	}

	public static JSONObject getDataFromDb(DatabaseHelper helper,String user_id,  WebServiceParam param){
		return getData(tableName, helper,user_id, param);
	}
}
