/*
 * Stores calendar and facility-event responses in CalenderTable, using the shared BaseTable
 * layout. isCalenderModule accepts a URL when any of its ten patterns matches the whole string,
 * and each (.*) can span slashes. createScrapbookTrigger returns the SQL text of an after-insert
 * trigger that prunes old calendar rows; the trigger is only returned here, not run.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import org.json.JSONObject;

public class CalenderTable extends BaseTable {
	public static String tableName = "CalenderTable";
	public CalenderTable(){
		super(tableName);
	}
	public static String calender_filter = "(.*)calendar/distinct/filters";
	public static String facility_upcomming = "(.*)/calendar/facility/upcoming/(.*)";
	public static String facility_event ="(.*)/facility/event/(.*)";
	public static String facility_event_date = "(.*)/facility/event/date/(.*)";
	public static String calender_event = "(.*)/calendar/event/(.*)";
	public static String calender_event_type = "(.*)lookup/eventtype";
	public static String calender_upcomming = "(.*)calendar/upcoming/(.*)";
	public static String patient_calender_event = "(.*)patient/(.*)/calendar/(.*)";
	public static String patient_retrieve_calender = "(.*)patient/(.*)/calendar/(.*)/(.*)";
	public static String calender_range ="(.*)/calendar/range/(.*)/(.*)";

	public static boolean isCalenderModule(String url){
		return url.matches(patient_retrieve_calender)
				||url.matches(patient_calender_event)
				||url.matches(calender_event_type)
				||url.matches(calender_upcomming)
				||url.matches(calender_range)
				||url.matches(calender_event)
				||url.matches(facility_event_date)
				||url.matches(facility_event)
				||url.matches(facility_upcomming)
				||url.matches(calender_filter)
				;
	}

	/**
	 * LIKE '%calendar/%' covers URLs such as /calendar/facility/upcoming/..., but the trigger
	 * never prunes facility/event URLs that lack 'calendar/'.
	 */
	private static String TRIGGER_CONDITION = "calendar/";
	public static String createScrapbookTrigger(){
		// After each insert, deletes rows whose URL contains calendar/ and whose date_data sorts
		// as text before the date five days ago.
		return createDeleteTrigger("CALENDER_AUTO_DELETE_EVENT_TRG", tableName, TRIGGER_CONDITION, DAY_COUNTER);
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
